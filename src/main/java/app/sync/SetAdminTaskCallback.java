/*
 * Runs after the set-admin call finishes and stops the owner's loginThread.
 */
package app.sync;

class SetAdminTaskCallback implements Runnable{
    final SetAdminTask task;
    SetAdminTaskCallback (SetAdminTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.loginThread);
	}
}
