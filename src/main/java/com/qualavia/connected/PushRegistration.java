/*
 * Sets up push messaging for this device. startPushRegistration checks GCM support and the
 * manifest, then registers the login-status receiver. It then either requests a GCM registration
 * id or passes the existing one, with the device id, to ConnectedSyncManager.
 */
package com.qualavia.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.sync.ConnectedSyncManager;
import reusables.AppUtils;

public class PushRegistration {

	public final BroadcastReceiver loginReceiver = new LoginStatusReceiver(this);
	Context context;

	public PushRegistration(Context context) {
		this.context = context;
		deviceId = AppUtils.getAndroidId(context);
	}

	static String deviceId;

	public void startPushRegistration() {
		com.google.android.gcm.GCMRegistrar.checkDevice(context);
		com.google.android.gcm.GCMRegistrar.checkManifest(context);
		context.registerReceiver(loginReceiver, new IntentFilter(
				"com.qualavia.connected.IS_LOGGED_IN"));
		String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
		// No stored id yet, so registration is only requested here and nothing is sent to the
		// server in this call.
		if (regId.equals("")) {
			com.google.android.gcm.GCMRegistrar
					.register(context,
							new String[] { "YOUR_GCM_SENDER_ID" });

		} else if (com.google.android.gcm.GCMRegistrar.isRegisteredOnServer(context)) {
			new ConnectedSyncManager(context).startGcmRegistration(deviceId,
					regId);

		} else {
			new ConnectedSyncManager(context).startGcmRegistration(deviceId,
					regId);

		}
	}

}
