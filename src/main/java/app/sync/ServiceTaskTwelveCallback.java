package app.sync;

import reusables.SpinnerDialog;

class ServiceTaskTwelveCallback implements Runnable{
    final ServiceTaskTwelve task;
    private final SpinnerDialog dialog;
    ServiceTaskTwelveCallback (ServiceTaskTwelve task, SpinnerDialog dialog) {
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
