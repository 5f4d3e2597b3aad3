/*
 * Runs performDeletePlace on the thread executing this runnable, then posts the callback to the
 * handler, which hands placeThread to stopThread and hides the spinner passed in here.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class DeletePlaceTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	DeletePlaceTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performDeletePlace();
		handler.post(new DeletePlaceTaskCallback(this, dialog));
	}

}
