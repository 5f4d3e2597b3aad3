// Stand-in for Play services' GooglePlayServicesAvailabilityException (shortened name).
package com.google.android.gms.auth;

import android.content.Intent;

public class f extends UserRecoverableAuthException {
	public f(String message, Intent intent) {
		super(message, intent);
	}
}
