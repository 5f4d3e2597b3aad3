/*
 * When the place-delete spinner dialog is cancelled, shows a green message on the fragment's root
 * view that deletion is still going on; nothing here stops the delete.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class DeletePlaceCancelListener implements DialogInterface.OnCancelListener {	
	private final PlaceDetailsFragment fragment;
							
	DeletePlaceCancelListener(PlaceDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onCancel(DialogInterface dialog) {            	
		AppUtils.showError(PlaceDetailsFragment.appContext, fragment.rootView, "Deleting place, please wait", 30, AppUtils.colorGreen65);			   
    }
}
