/*
 * When its dialog is cancelled, deletes the content at the shared sample profile picture uri
 * through the activity's content resolver. It then clears the uri, so a later cancel skips the
 * delete.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class UriDeleteOnCancel implements DialogInterface.OnCancelListener {
	final CreateAccountFragment fragment;

	UriDeleteOnCancel(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (AppUtils.sampleProfilePicUri != null) {
			fragment.getActivity().getContentResolver()
					.delete(AppUtils.sampleProfilePicUri, null, null);
			AppUtils.sampleProfilePicUri = null;
		}
	}
}
