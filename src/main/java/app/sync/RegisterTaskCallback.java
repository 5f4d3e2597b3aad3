package app.sync;

import reusables.AppUtils;
import reusables.SpinnerDialog;

class RegisterTaskCallback implements Runnable{
    final RegisterTask task;
    private final SpinnerDialog dialog;
    RegisterTaskCallback (RegisterTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.registerThread);
		// A profile edit sends no broadcast, so its outcome is shown here; a registration
		// reports through its broadcast.
		if(ConnectedSyncManager.skipCircleSetup){
			AppUtils.showToast(task.owner.context, task.owner.statusMessage);
		}
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
