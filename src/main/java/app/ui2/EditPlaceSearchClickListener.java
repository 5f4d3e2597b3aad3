/*
 * Search icon handler. It shows a green wait notice, then geocodes the text in the address field
 * and moves the marker to the first match.
 */
package app.ui2;

import android.view.View;

import reusables.AppUtils;

class EditPlaceSearchClickListener implements View.OnClickListener {
	final PlaceEditFragment fragment;
	EditPlaceSearchClickListener(PlaceEditFragment fragment) { this.fragment = fragment;
	
}

	@Override
	public void onClick(View v) {
		// Set before the search so that later location fixes cannot move the marker away from the
		// searched spot.
		fragment.userSearched = true;
		AppUtils.showError(fragment.appContext, fragment.rootView, "Searching, please wait...", 5, AppUtils.colorGreen65);
		fragment.searchAddress(fragment.addressInput.getText().toString());

	}
}
