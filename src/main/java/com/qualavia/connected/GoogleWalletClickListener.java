/*
 * Sets plan type 2, shown as Premium Yearly in Subscription's status switch, and launches purchase
 * of the same yearly product the free-trial button uses.
 */
package com.qualavia.connected;

import android.view.View;

class GoogleWalletClickListener implements View.OnClickListener {

	GoogleWalletClickListener(Subscription subscription) {
		this.subscription = subscription;
	}

	final Subscription subscription;

	@Override
	public void onClick(View view) {
		subscription.selectedPlanType = 2;

		subscription.launchPurchase("connectedify_yearly_premium");

	}

}
