/*
 * Lookup-thread step of adding a place: reverse-geocodes through the fragment away from the
 * handler's thread, then posts ResolveDoneRunnable to finish there.
 */
package app.ui2;

import android.os.Handler;

class ResolveRunnable implements Runnable {
	private final Handler handler;
	final AddPlaceFragment fragment;
	
	
	ResolveRunnable(AddPlaceFragment fragment, Handler handler) {
		this.fragment=fragment;
		this.handler=handler;		
	}
    public void run() {
    	fragment.reverseGeocode();        
        handler.post(new ResolveDoneRunnable(this));
    }
}
