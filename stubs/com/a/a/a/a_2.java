// Stand-in for the in-app billing service interface IInAppBillingService (shortened name).
package com.a.a.a;

import android.os.Bundle;
import android.os.RemoteException;

public interface a_2 {
	// getBuyIntent
	Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
}
