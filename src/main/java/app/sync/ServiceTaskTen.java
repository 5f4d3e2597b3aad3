package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class ServiceTaskTen implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	ServiceTaskTen(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		// Runs the upgrade order off the handler's thread, then posts the callback that hides the
		// dialog.
		owner.performUpgradeOrder();
		handler.post(new ServiceTaskTenCallback(this, dialog));
	}

}
