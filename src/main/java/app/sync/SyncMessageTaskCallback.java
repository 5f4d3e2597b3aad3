/*
 * Hands messageThread to stopThread on the handler's thread once the message or file upload
 * returns.
 */
package app.sync;

class SyncMessageTaskCallback implements Runnable{
    final SyncMessageTask task;
    SyncMessageTaskCallback (SyncMessageTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.messageThread);
	}
}
