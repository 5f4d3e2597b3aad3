/*
 * On the handler's thread, hands inviteThread, shared with the accept-invite callback, to
 * stopThread and dismisses the spinner only if still showing.
 */
package app.sync;

import reusables.SpinnerDialog;

class SendInviteTaskCallback implements Runnable{
    final SendInviteTask task;
    private final SpinnerDialog dialog;
    SendInviteTaskCallback (SendInviteTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.inviteThread);
		
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
