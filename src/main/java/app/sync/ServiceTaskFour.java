package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class ServiceTaskFour implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	ServiceTaskFour(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		// Creates the circle off the handler's thread, then posts the callback that hides the
		// dialog.
		owner.performCreateCircle();
		handler.post(new ServiceTaskFourCallback(this, dialog));
	}

}
