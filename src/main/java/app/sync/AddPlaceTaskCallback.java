/*
 * On the handler's thread, hands locationThread to stopThread, unlike the place-deletion callback,
 * which uses placeThread, and hides the spinner if showing.
 */
package app.sync;

import reusables.SpinnerDialog;

class AddPlaceTaskCallback implements Runnable{
    final AddPlaceTask task;
    private final SpinnerDialog dialog;
    AddPlaceTaskCallback (AddPlaceTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.locationThread);
		
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
