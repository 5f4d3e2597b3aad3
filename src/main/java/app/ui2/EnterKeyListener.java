/*
 * Lets the keyboard's send action on the email field submit the password reset, the same as the
 * Continue menu item.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    final ForgetPasswordFragment fragment;

    EnterKeyListener(ForgetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Returns true only for the send action, so every other editor action keeps its default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {

            fragment.submitReset();
            handled = true;
        }

        return handled;
    }
}
