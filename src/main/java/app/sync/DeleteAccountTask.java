/*
 * Runs the owner's account deletion on the executing thread, then posts DeleteAccountTaskCallback
 * through the handler with the spinner, which that callback handles once the result is known.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class DeleteAccountTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	DeleteAccountTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performDeleteAccount();
		handler.post(new DeleteAccountTaskCallback(this, dialog));
	}

}
