// Stand-in for the push client's GCMRegistrar under its shortened name; shares GCMRegistrar's state.
package com.google.android.gcm;

import android.content.Context;

public final class b_2 extends GCMRegistrar {
	private b_2() {
	}

	// checkDevice
	public static void a(Context context) {
		checkDevice(context);
	}

	// checkManifest
	public static void b(Context context) {
		checkManifest(context);
	}

	// getRegistrationId
	public static String e(Context context) {
		return getRegistrationId(context);
	}

	// register
	public static void a(Context context, String... senderIds) {
		register(context, senderIds);
	}

	// isRegisteredOnServer
	public static boolean h(Context context) {
		return isRegisteredOnServer(context);
	}
}
