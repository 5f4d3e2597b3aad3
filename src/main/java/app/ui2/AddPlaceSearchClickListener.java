/*
 * The search button sets the fragment's searching flag and shows a short green notice. It then
 * passes the current text of the address field to searchAddress.
 */
package app.ui2;

import android.view.View;

import reusables.AppUtils;

class AddPlaceSearchClickListener implements View.OnClickListener {

    private final AddPlaceFragment f;

    AddPlaceSearchClickListener(AddPlaceFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {

        f.searching = true;
        AppUtils.showError(f.appContext, f.rootView, "Searching, please wait...", 5, AppUtils.colorGreen65);
        f.searchAddress(f.addressInput.getText().toString());
    }


}
