/*
 * Runs when the delete-circle spinner is cancelled. It only shows a green notice naming the circle
 * and leaves the delete request already handed to ConnectedSyncManager alone.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class DeleteCircleCancelListener implements DialogInterface.OnCancelListener {
	final CircleEditFragment fragment;

	DeleteCircleCancelListener(CircleEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		String cancelMsg = "Deleting circle " + fragment.circleName
				+ " new circle, please wait";

		AppUtils.showError(fragment.appContext, fragment.rootView,
				cancelMsg, 500, AppUtils.colorGreen65);
	}
}
