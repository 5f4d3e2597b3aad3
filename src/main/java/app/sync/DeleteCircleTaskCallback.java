/*
 * Runs after circle deletion finishes: it stops the owner's placeThread and dismisses the spinner,
 * but only if the spinner is still showing.
 */
package app.sync;

import reusables.SpinnerDialog;

class DeleteCircleTaskCallback implements Runnable{
    final DeleteCircleTask task;
    private final SpinnerDialog dialog;
    DeleteCircleTaskCallback (DeleteCircleTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.placeThread);
		
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
