/*
 * On the handler's thread, hands placeThread to stopThread, the same field
 * DeleteCircleTaskCallback uses, then dismisses the spinner only if still showing.
 */
package app.sync;

import reusables.SpinnerDialog;

class DeletePlaceTaskCallback implements Runnable{
    final DeletePlaceTask task;
    private final SpinnerDialog dialog;
    DeletePlaceTaskCallback (DeletePlaceTask task, SpinnerDialog dialog) {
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
