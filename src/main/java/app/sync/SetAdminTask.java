/*
 * Runs the owner's set-admin call on the executing thread, then posts SetAdminTaskCallback through
 * the handler.
 */
package app.sync;

import android.os.Handler;

class SetAdminTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;

	SetAdminTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		owner.performSetAdmin();
		handler.post(new SetAdminTaskCallback(this));
	}
}
