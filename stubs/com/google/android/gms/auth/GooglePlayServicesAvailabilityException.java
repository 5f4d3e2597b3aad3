// Stand-in for Play services' GooglePlayServicesAvailabilityException.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Lacks the real getConnectionStatusCode().
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	public GooglePlayServicesAvailabilityException(String message, Intent intent) {
		super(message, intent);
	}
}
