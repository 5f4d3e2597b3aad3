/*
 * Refills CircleOptionsFragment's spinner for every intent it receives; the intent's action and
 * extras are not read.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
	private final CircleOptionsFragment fragment;
							
	ReloadReceiver(CircleOptionsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
    public void onReceive(Context context, Intent intent) {			
			fragment.populateSpinner();    
    }
}
