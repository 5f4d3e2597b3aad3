/*
 * Runs the owner's circle creation on the executing thread, then posts CreateCircleTaskCallback
 * through the handler with the same spinner dialog so it can be closed afterwards.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class CreateCircleTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	CreateCircleTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performCreateCircle();
		handler.post(new CreateCircleTaskCallback(this, dialog));
	}

}
