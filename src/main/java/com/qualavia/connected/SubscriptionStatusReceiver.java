/*
 * Handles the update-order broadcast that Subscription registers while resumed: always toasts the
 * message extra, and closes the Subscription screen only when the status extra is true.
 */
package com.qualavia.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class SubscriptionStatusReceiver extends BroadcastReceiver {
	final Subscription subscription;

	SubscriptionStatusReceiver(Subscription subscription) {
		this.subscription = subscription;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean add = (intent.getExtras().getBoolean("status"));
		String reply = (intent.getExtras().getString("message"));

		AppUtils.showToast(context, reply);
		if (add)
			this.subscription.finish();

	}
}
