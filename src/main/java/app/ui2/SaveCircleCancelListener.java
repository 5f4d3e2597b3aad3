/*
 * Runs when the save-circle spinner is cancelled. It shows a green wait notice, worded for either
 * editing or creating, and leaves the save request already handed to ConnectedSyncManager alone.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class SaveCircleCancelListener implements DialogInterface.OnCancelListener {
	final CircleEditFragment fragment;

	SaveCircleCancelListener(CircleEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		String cancelMsg = "Adding new circle, please wait";
		if (fragment.isEditing) {
			cancelMsg = "Updating circle please wait.";
		}

		AppUtils.showError(fragment.appContext, fragment.rootView,
				cancelMsg, 500, AppUtils.colorGreen65);
	}
}
