/*
 * Runs after circle creation finishes: it stops the owner's circleThread and dismisses the
 * spinner, but only if the spinner is still showing.
 */
package app.sync;

import reusables.SpinnerDialog;

class CreateCircleTaskCallback implements Runnable{
    final CreateCircleTask task;
    private final SpinnerDialog dialog;
    CreateCircleTaskCallback (CreateCircleTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.circleThread);
		
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
