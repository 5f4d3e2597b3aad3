/*
 * Lets the keyboard's Send action in the circle name field trigger saveCircle. Other actions
 * return false, so the default handling still runs.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SaveOnDoneListener implements TextView.OnEditorActionListener {
	final CircleEditFragment fragment;

	SaveOnDoneListener(CircleEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			fragment.saveCircle();
			handled = true;
		}
		return handled;
	}
}
