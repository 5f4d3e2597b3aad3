// Stand-in for IInAppBillingService.Stub (shortened name): no store is reachable, so every binder gives a service that answers unpaid.
package com.a.a.a;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;

public final class b_2 implements a_2 {
	static final int RESULT_USER_CANCELED = 1;
	private static final b_2 service = new b_2();
	private static PendingIntent testPurchase;

	private b_2() {
	}

	// asInterface
	public static a_2 a(IBinder binder) {
		return service;
	}

	// Test hook only: the next getBuyIntent answers RESPONSE_CODE 0 with this PendingIntent as BUY_INTENT.
	public static synchronized void setPurchaseForTest(PendingIntent buyIntent) {
		testPurchase = buyIntent;
	}

	@Override
	public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		synchronized (b_2.class) {
			if (testPurchase != null) {
				result.putInt("RESPONSE_CODE", 0);
				result.putParcelable("BUY_INTENT", testPurchase);
				testPurchase = null;
				return result;
			}
		}
		result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
		return result;
	}
}
