package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class LocationReceiver extends BroadcastReceiver {

	/*
	 * Extra intent data indicates location update type
	 * 
	 * 0 indicates location was updated // 1 indicates GPS is turned off // 2
	 * indicates GPS is back
	 */

	final CreateAccountFragment fragment;

	LocationReceiver(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing type extra reads as 0, so it is treated as an update and stores latitude and
		// longitude as 0.0.
		int type = intent.getExtras().getInt(
				"type");

		switch (type) {

		case 0: // was updated
			
			// These values are what submitProfile sends with the profile.
			fragment.latitude = intent.getExtras().getDouble(
					"latitude");
			
			fragment.longitude = intent.getExtras().getDouble(
					"longitude");
			break;

		case 1: // was turned off

			AppUtils.showError(context, fragment.rootView,
					"GPS is turned off, please turn on", 5,
					AppUtils.colorRed65);

			break;

		case 2: // was back
			AppUtils.showError(context, fragment.rootView,
					"Yepee!!! GPS is back", 15, AppUtils.colorGreen65);
			
			break;

		}

	}
}
