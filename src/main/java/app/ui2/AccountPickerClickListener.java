/*
 * Starts a Google sign-in for the account the user picks in the dialog built by
 * LoginSliderFragment.showAccountPicker.
 */
package app.ui2;

import android.content.DialogInterface;

import reusables.FetchUserInfoTask;

class AccountPickerClickListener implements DialogInterface.OnClickListener {
    final LoginSliderFragment fragment;
    private final String[] accounts;

    AccountPickerClickListener(LoginSliderFragment fragment, String[] accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which index points into the same accounts array that was given to the dialog's
        // setItems, so both must keep the same order. The string passed as the third argument is
        // an OAuth2 scope for reading the user's profile.
        FetchUserInfoTask googleAuthTask = fragment.createLoginTask(fragment.context, accounts[which],
                "oauth2:https://www.googleapis.com/auth/userinfo.profile");
        googleAuthTask.execute();

    }
}
