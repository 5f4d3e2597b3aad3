// Stand-in for Play services' GooglePlayServicesUtil: services always answer available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	// 0 = ConnectionResult.SUCCESS
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always 0 here, with no check of the device.
		return 0;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
