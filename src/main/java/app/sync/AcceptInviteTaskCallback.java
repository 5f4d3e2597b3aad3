/*
 * Runs on the handler's thread after the invite call returns. It hands inviteThread, which
 * SendInviteTaskCallback also uses, to stopThread and hides the spinner if open.
 */
package app.sync;

import reusables.SpinnerDialog;

class AcceptInviteTaskCallback implements Runnable{
    final AcceptInviteTask task;
    private final SpinnerDialog dialog;
    AcceptInviteTaskCallback (AcceptInviteTask task, SpinnerDialog dialog) {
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
