/*
 * Runs the owner's circle deletion on the executing thread, then posts DeleteCircleTaskCallback
 * through the handler with the same spinner dialog so it can be closed afterwards.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class DeleteCircleTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	DeleteCircleTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performDeleteCircle();
		handler.post(new DeleteCircleTaskCallback(this, dialog));
	}

}
