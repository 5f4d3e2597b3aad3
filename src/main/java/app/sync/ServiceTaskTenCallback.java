package app.sync;

import reusables.SpinnerDialog;

class ServiceTaskTenCallback implements Runnable{
    final ServiceTaskTen task;
    private final SpinnerDialog dialog;
    ServiceTaskTenCallback (ServiceTaskTen task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.placesThread);
		
		  // The check avoids dismissing a dialog that is already closed.
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
