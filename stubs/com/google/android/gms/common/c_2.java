// Stand-in for Play services' GooglePlayServicesUtil (shortened name): services always answer available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class c_2 {
	private c_2() {
	}

	// isGooglePlayServicesAvailable: 0 = SUCCESS
	public static int a(Context context) {
		return 0;
	}

	// isUserRecoverableError
	public static boolean b(int errorCode) {
		return false;
	}

	// getErrorDialog
	public static Dialog a(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
