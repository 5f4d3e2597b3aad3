/*
 * Runs the owner's feedback sending on the executing thread, then posts SendFeedbackTaskCallback
 * through the handler.
 */
package app.sync;

import android.os.Handler;

class SendFeedbackTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;

	SendFeedbackTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		owner.performSendFeedback();
		handler.post(new SendFeedbackTaskCallback(this));
		
	}

}
