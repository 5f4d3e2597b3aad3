package app.sync;

class SendFeedbackTaskCallback implements Runnable{
    final SendFeedbackTask task;
    
    SendFeedbackTaskCallback(SendFeedbackTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		  // Stops messageThread, the same field that CircleUpdateTaskCallback stops.
		  task.owner.stopThread(task.owner.messageThread);
	}
}
