/*
 * On the handler's thread, hands messageThread to stopThread, the same field the message-sync
 * callback uses.
 */
package app.sync;

class SyncUserInfoTaskCallback implements Runnable{
    final SyncUserInfoTask task;
    SyncUserInfoTaskCallback (SyncUserInfoTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.messageThread);
	}
}
