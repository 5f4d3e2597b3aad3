/*
 * Listens for the login-status broadcast that PushRegistration registers; it reads the message
 * extra and briefly acquires, then releases, a wake lock through WakeLockHelper using the
 * registration's context.
 */
package com.qualavia.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import reusables.WakeLockHelper;

class LoginStatusReceiver extends BroadcastReceiver {

	final PushRegistration registration;

	LoginStatusReceiver(PushRegistration registration) {
		this.registration = registration;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String message = extras.getString("message");
		WakeLockHelper.acquireWakeLock(registration.context);

		WakeLockHelper.releaseWakeLock();

	}

}
