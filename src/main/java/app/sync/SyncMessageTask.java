package app.sync;

import android.os.Handler;

import reusables.AppUtils;

class SyncMessageTask implements Runnable{
	final ConnectedSyncManager owner;
	private final Handler handler;

	SyncMessageTask(ConnectedSyncManager owner, Handler handler){
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The chat screen raises the flag for a photo, whose content is then a file path. It is
		// taken down here, so a later panic or check-in text is not sent as a file.
		if(AppUtils.fileUploadPending){
			AppUtils.fileUploadPending = false;
			owner.performUploadFile();
		}else{
			owner.performSyncMessage();
		}
		handler.post(new SyncMessageTaskCallback(this));
	}
}
