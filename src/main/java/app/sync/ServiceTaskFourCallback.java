package app.sync;

import reusables.SpinnerDialog;

class ServiceTaskFourCallback implements Runnable{
    final ServiceTaskFour task;
    private final SpinnerDialog dialog;
    ServiceTaskFourCallback (ServiceTaskFour task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.circleThread);
		
		  // The check avoids dismissing a dialog that is already closed.
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
