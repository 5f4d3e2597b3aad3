/*
 * Handles the result broadcast of a circle save. On success it toasts the message and closes the
 * hosting activity; otherwise it shows the message as a red error on the fragment's root view.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class CircleCreatedReceiver extends BroadcastReceiver {
	final CircleEditFragment fragment;

	CircleCreatedReceiver(CircleEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// A missing status extra reads as false, so it takes the error branch.
		boolean status = intent.getExtras().getBoolean("status");
		String message = intent.getExtras().getString("message");
		if (status) {
			AppUtils.showToast(ctx, message);
			fragment.getActivity().finish();
		} else {
			AppUtils.showError(ctx, fragment.rootView, message, 50,
					AppUtils.colorRed65);
		}
	}
}
