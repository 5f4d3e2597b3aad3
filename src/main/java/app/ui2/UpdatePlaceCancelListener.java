/*
 * Runs when the save-place spinner is cancelled. It only shows a green wait notice on the root
 * view; the request and the registered addedReceiver stay in place.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class UpdatePlaceCancelListener implements DialogInterface.OnCancelListener {
	final PlaceEditFragment fragment;
	UpdatePlaceCancelListener(PlaceEditFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AppUtils.showError(fragment.appContext, fragment.rootView,
				"Updating place, please wait", 30,
				AppUtils.colorGreen65);
	}
}
