package app.sync;

import reusables.SpinnerDialog;

class ServiceTaskFiveCallback implements Runnable{
    final ServiceTaskFive task;
    private final SpinnerDialog dialog;
    ServiceTaskFiveCallback (ServiceTaskFive task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.placeThread);
		
		  // The check avoids dismissing a dialog that is already closed.
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
