/*
 * Runs on the handler's thread after performCircleUpdate returns. There is no dialog to close, so
 * only stopThread is called.
 */
package app.sync;

class CircleUpdateTaskCallback implements Runnable{
    final CircleUpdateTask task;
    CircleUpdateTaskCallback (CircleUpdateTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		// Stops messageThread, which SendFeedbackTaskCallback also stops.
		task.owner.stopThread(task.owner.messageThread);
	}
}
