/*
 * Runs after the upgrade order finishes: it stops the owner's placesThread and dismisses the
 * spinner, but only if the spinner is still showing.
 */
package app.sync;

import reusables.SpinnerDialog;

class UpgradeOrderTaskCallback implements Runnable{
    final UpgradeOrderTask task;
    private final SpinnerDialog dialog;
    UpgradeOrderTaskCallback (UpgradeOrderTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.placesThread);
		
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
