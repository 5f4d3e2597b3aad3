/*
 * Runs the owner's nearby search on the executing thread, then posts NearbySearchTaskCallback
 * through the handler.
 */
package app.sync;

import android.os.Handler;

class NearbySearchTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;

	NearbySearchTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		owner.performNearbySearch();
		handler.post(new NearbySearchTaskCallback(this));
	}
}
