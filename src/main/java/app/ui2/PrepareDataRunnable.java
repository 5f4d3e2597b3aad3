/*
 * Worker-thread step of the settings profile load: runs the fragment's prepareData, then posts
 * PrepareDoneRunnable so loadProfile runs on the handler's thread.
 */
package app.ui2;

import android.os.Handler;

class PrepareDataRunnable implements Runnable {
	private final Handler handler;
	final OptionsFragment fragment;
	
	
	PrepareDataRunnable(OptionsFragment fragment, Handler handler) {
		this.fragment=fragment;
		this.handler=handler;		
	}
    public void run() {
    	fragment.prepareData();        
        handler.post(new PrepareDoneRunnable(this));
    }
}
