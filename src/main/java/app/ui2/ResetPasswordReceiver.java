/*
 * Handles the password-reset result broadcast, whose extras carry a boolean "status" and a
 * "message".
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class ResetPasswordReceiver extends BroadcastReceiver {
    final ForgetPasswordFragment fragment;

    ResetPasswordReceiver(ForgetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean status = intent.getExtras().getBoolean("status");
        String message = intent.getExtras().getString("message");



        // On success the hosting activity finishes first. The toast uses the receiver's context
        // rather than the fragment's activity, and on failure only the toast shows while the form
        // stays open.
        if (status) {
            fragment.closeScreen();
        }


        AppUtils.showToast(context, message);


    }

}
