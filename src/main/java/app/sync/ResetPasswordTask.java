/*
 * Runs the owner's password reset on the executing thread, then posts ResetPasswordTaskCallback
 * through the handler with the same spinner dialog so it can be closed afterwards.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class ResetPasswordTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	ResetPasswordTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performResetPassword();
		handler.post(new ResetPasswordTaskCallback(this, dialog));
	}

}
