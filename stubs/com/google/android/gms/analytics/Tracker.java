// Stand-in for the analytics tracker that AppUtils.initTracker returns: records the last screen name reported.
package com.google.android.gms.analytics;

import android.content.Context;

public class Tracker {
	private static volatile String lastScreen;

	public Tracker(Context context) {
	}

	public void setScreenName(String screenName) {
		lastScreen = screenName;
	}

	public void trackScreen(String screenName) {
		setScreenName(screenName);
	}

	public static String getLastScreenName() {
		return lastScreen;
	}
}
