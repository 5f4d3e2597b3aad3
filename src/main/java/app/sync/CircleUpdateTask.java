/*
 * Runs the owner's circle update on whichever thread executes this, then posts
 * CircleUpdateTaskCallback through the handler.
 */
package app.sync;

import android.os.Handler;

class CircleUpdateTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;

	CircleUpdateTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		owner.performCircleUpdate();
		handler.post(new CircleUpdateTaskCallback(this));
	}
}
