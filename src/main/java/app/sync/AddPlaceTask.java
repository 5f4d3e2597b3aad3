/*
 * Runs performAddPlace on the thread executing this runnable, then posts the callback to the
 * handler. If the call throws, nothing is posted and the spinner stays.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class AddPlaceTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	AddPlaceTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performAddPlace();
		handler.post(new AddPlaceTaskCallback(this, dialog));
	}

}
