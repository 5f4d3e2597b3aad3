/*
 * Background half of the member address lookup: resolves the street name on the fragment, then
 * posts AddressDoneRunnable to the handler so the view is updated on the handler's thread.
 */
package app.ui2;

import android.os.Handler;
import android.widget.TextView;

class AddressLoadRunnable implements Runnable {
	private final Handler handler;
	final UserDetailsFragment fragment;
	private final TextView view;
	
	
	AddressLoadRunnable(UserDetailsFragment fragment, Handler handler, TextView view) {
		this.fragment=fragment;
		this.handler=handler;
		this.view=view;
	}
    public void run() {
    	fragment.resolveStreetName();        
        handler.post(new AddressDoneRunnable(this, view));
    }
}
