/*
 * Runs performAcceptInvite on the thread executing this runnable, then posts a callback to the
 * handler that hands inviteThread to stopThread and closes the spinner.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class AcceptInviteTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	AcceptInviteTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.performAcceptInvite();
		handler.post(new AcceptInviteTaskCallback(this, dialog));
	}

}
