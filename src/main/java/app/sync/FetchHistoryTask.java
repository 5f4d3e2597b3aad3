/*
 * Runs the owner's history fetch on the executing thread, then posts FetchHistoryTaskCallback
 * through the handler.
 */
package app.sync;

import android.os.Handler;

class FetchHistoryTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;

	FetchHistoryTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		owner.performFetchHistory();
		handler.post(new FetchHistoryTaskCallback(this));
	}
}
