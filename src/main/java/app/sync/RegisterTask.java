/*
 * Runs either a profile edit or a registration on the executing thread, then posts
 * RegisterTaskCallback through the handler with the spinner dialog.
 */
package app.sync;

import android.os.Handler;

import reusables.SpinnerDialog;

class RegisterTask implements Runnable{
	final ConnectedSyncManager owner;
    private final Handler handler;
    private final SpinnerDialog dialog;
      
	RegisterTask(ConnectedSyncManager owner, Handler handler, SpinnerDialog dialog){
		this.owner = owner;
	    this.handler = handler;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
		// The static skipCircleSetup flag picks the branch: when it is set, the profile is edited
		// instead of registering a new account.
		if(ConnectedSyncManager.skipCircleSetup){
			owner.performEditProfile();
		}else{
		owner.performRegister();
		}
		handler.post(new RegisterTaskCallback(this, dialog));
	}

}
