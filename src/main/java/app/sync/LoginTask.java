/*
 * Runs the owner's login on the executing thread, then posts LoginTaskCallback through the handler
 * with the spinner dialog so it can be closed afterwards.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class LoginTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	LoginTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performLogin();
		handler.post(new LoginTaskCallback(this, dialog));
	}

}
