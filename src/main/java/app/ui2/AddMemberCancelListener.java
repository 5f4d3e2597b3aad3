/*
 * Runs when the add-member progress dialog is cancelled. It does not stop the request; it only
 * shows a green notice that sending continues.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class AddMemberCancelListener implements DialogInterface.OnCancelListener {
    final AddMemberFragment fragment;

    AddMemberCancelListener(AddMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        AppUtils.showError(fragment.appContext, fragment.rootView, "Sending your request, please wait", 30, AppUtils.colorGreen65);
    }
}
