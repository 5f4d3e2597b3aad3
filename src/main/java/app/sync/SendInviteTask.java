/*
 * Runs performSendInvite on the thread executing this runnable, then posts a callback to the
 * handler that hands inviteThread to stopThread and hides the spinner.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class SendInviteTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	SendInviteTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performSendInvite();
		handler.post(new SendInviteTaskCallback(this, dialog));
	}

}
