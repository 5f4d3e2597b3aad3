/*
 * Runs after checkLoggedIn finishes and stops the owner's gcmThread.
 */
package app.sync;

class UpdateIdsTaskCallback implements Runnable{
    final UpdateIdsTask task;
    
    UpdateIdsTaskCallback(UpdateIdsTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		  task.owner.stopThread(task.owner.gcmThread);
	}
}
