/*
 * Runs performSyncUserInfo on the executing thread, then posts a callback that hands messageThread
 * to stopThread. No spinner is involved.
 */
package app.sync;

import android.os.Handler;

class SyncUserInfoTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;

	SyncUserInfoTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		owner.performSyncUserInfo();
		handler.post(new SyncUserInfoTaskCallback(this));
	}
}
