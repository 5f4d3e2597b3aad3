/*
 * Runs when the delete-account spinner is cancelled. It only shows a green wait notice on the
 * fragment's root view and leaves the request already handed to ConnectedSyncManager alone.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class DeleteAccountCancelListener implements DialogInterface.OnCancelListener {
	final DeleteAccountFragment fragment;

	DeleteAccountCancelListener(DeleteAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AppUtils.showError(fragment.appContext, fragment.rootView,
				"Deleting accoutn, please wait", 20,
				AppUtils.colorGreen65);
	}
}
