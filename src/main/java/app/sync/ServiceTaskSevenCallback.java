package app.sync;

import reusables.SpinnerDialog;

class ServiceTaskSevenCallback implements Runnable{
    final ServiceTaskSeven task;
    private final SpinnerDialog dialog;
    ServiceTaskSevenCallback (ServiceTaskSeven task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.loginThread);
		
		  // The check avoids dismissing a dialog that is already closed.
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
