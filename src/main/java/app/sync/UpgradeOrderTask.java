/*
 * Runs the owner's upgrade order on the executing thread, then posts UpgradeOrderTaskCallback
 * through the handler with the same spinner dialog so it can be closed afterwards.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class UpgradeOrderTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	UpgradeOrderTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performUpgradeOrder();
		handler.post(new UpgradeOrderTaskCallback(this, dialog));
	}

}
