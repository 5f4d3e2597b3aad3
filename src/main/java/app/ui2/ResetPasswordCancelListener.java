/*
 * Runs when the reset progress dialog is cancelled. Nothing is stopped; a green notice only tells
 * the user to wait.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.AppUtils;

class ResetPasswordCancelListener implements DialogInterface.OnCancelListener {
    final ForgetPasswordFragment fragment;

    ResetPasswordCancelListener(ForgetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        AppUtils.showError(fragment.appContext, fragment.rootView, "Logging in, please wait", 20, AppUtils.colorGreen65);
    }
}
