/*
 * Sets plan type 3, which is later sent to the server with the order, then launches purchase of
 * the yearly premium subscription product.
 */
package com.qualavia.connected;

import android.view.View;

class FreeTrialClickListener implements View.OnClickListener {

	FreeTrialClickListener(Subscription subscription) {
		this.subscription = subscription;
	}

	final Subscription subscription;

	@Override
	public void onClick(View view) {
		this.subscription.selectedPlanType = 3;

		this.subscription.launchPurchase("connectedify_yearly_premium");

	}

}
