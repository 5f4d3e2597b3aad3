/*
 * Lets the keyboard's Send action on the place name field save the place. Other actions return
 * false, so the default handling still runs.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditPlaceSendActionListener implements TextView.OnEditorActionListener {
	final PlaceEditFragment fragment;
	EditPlaceSendActionListener(PlaceEditFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			fragment.savePlace();
			handled = true;
		}
		return handled;
	}
}
