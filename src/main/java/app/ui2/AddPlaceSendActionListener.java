/*
 * Lets the keyboard's send action on the add-place form save the place. That action returns true,
 * which consumes it; any other action returns false and keeps its default handling.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AddPlaceSendActionListener implements TextView.OnEditorActionListener {

    private final AddPlaceFragment f;

    AddPlaceSendActionListener(AddPlaceFragment f) {
        this.f = f;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {

            f.savePlace();
            handled = true;
        }
        return handled;
    }

}
