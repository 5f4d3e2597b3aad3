/*
 * Runs the owner's checkLoggedIn on the executing thread, then posts UpdateIdsTaskCallback through
 * the handler.
 */
package app.sync;

import android.os.Handler;

class UpdateIdsTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;
	
	UpdateIdsTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		owner.checkLoggedIn();
		handler.post(new UpdateIdsTaskCallback(this));
		
	}

}
