/*
 * Runs after the password reset finishes: it stops the owner's loginThread, the field login also
 * uses, and dismisses the spinner if it is still showing.
 */
package app.sync;

import reusables.SpinnerDialog;

class ResetPasswordTaskCallback implements Runnable{
    final ResetPasswordTask task;
    private final SpinnerDialog dialog;
    ResetPasswordTaskCallback (ResetPasswordTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.loginThread);
		
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
