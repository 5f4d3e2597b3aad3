/*
 * Keeps Subscription.billingService in step with the binding: set from the bound service's binder
 * on connect, and cleared to null on disconnect, which Subscription checks before unbinding.
 */
package com.qualavia.connected;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection {
	final Subscription subscription;

	BillingServiceConnection(Subscription subscription) {
		this.subscription = subscription;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		subscription.billingService = null;

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		subscription.billingService = com.a.a.a.b_2.a(service);

	}

}
