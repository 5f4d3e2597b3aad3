/*
 * When the add-place progress dialog is cancelled, this listener only shows a green notice that
 * the place is still being added; nothing is stopped.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class AddPlaceCancelListener implements DialogInterface.OnCancelListener{

    private final AddPlaceFragment f;

    AddPlaceCancelListener(AddPlaceFragment f) {
        this.f = f;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppUtils.showError(f.appContext, f.rootView, "Adding place, please wait", 30, AppUtils.colorGreen65);
    }

}
