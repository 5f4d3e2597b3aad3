package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class RegistrationReceiver extends BroadcastReceiver {

	/*
	 * Extra intent data carries the registration status and a message
	 */

	final CreateAccountFragment fragment;

	RegistrationReceiver(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A false status shows the message and unlocks the form so the user can retry. A true status
	 * moves on to the main screen.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {


		boolean status = intent.getExtras().getBoolean("status");
		String message = intent.getExtras().getString("message");

		if (!status)
		{
			// was unsuccessful, show what went wrong

			AppUtils.showError(context, fragment.rootView, message, 10,
					AppUtils.colorRed65);

			CreateAccountFragment.setFieldsEnabled(true);

		}
		else {

			//was successful, so move to next page

			AppUtils.showToast(fragment.getActivity(), message);
			fragment.openAddPlace();

		}

	}
}
