/*
 * Inverts the premium radio button's checked state before passing it on, because
 * Subscription.updatePlanSelection takes true to mean freemium is selected.
 */
package com.qualavia.connected;

import android.widget.CompoundButton;

class PremiumCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	PremiumCheckListener(Subscription subscription) {
		this.subscription = subscription;
	}

	final Subscription subscription;

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

		this.subscription.updatePlanSelection(!isChecked);

	}

}
