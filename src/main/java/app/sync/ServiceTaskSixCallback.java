package app.sync;

class ServiceTaskSixCallback implements Runnable{
    final ServiceTaskSix task;
    ServiceTaskSixCallback (ServiceTaskSix task) {
    	this.task = task;
    }
	@Override
	public void run() {
		// Stops messageThread, which ServiceTaskTwoCallback also stops.
		task.owner.stopThread(task.owner.messageThread);
	}
}
