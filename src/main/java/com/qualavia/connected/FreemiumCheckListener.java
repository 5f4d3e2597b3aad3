/*
 * Forwards the freemium radio button's checked state to Subscription.updatePlanSelection, which
 * keeps both radio buttons and the wallet button's enabled state consistent.
 */
package com.qualavia.connected;

import android.widget.CompoundButton;

class FreemiumCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	FreemiumCheckListener(Subscription subscription) {
		this.subscription = subscription;
	}

	final Subscription subscription;

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

		subscription.updatePlanSelection(isChecked);
	}

}
