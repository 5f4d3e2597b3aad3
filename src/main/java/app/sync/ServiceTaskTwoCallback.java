package app.sync;

class ServiceTaskTwoCallback implements Runnable{
    final ServiceTaskTwo task;
    
    ServiceTaskTwoCallback(ServiceTaskTwo task) {
    	this.task = task;
    }
	@Override
	public void run() {
		  // Stops messageThread, the same field that ServiceTaskSixCallback stops.
		  task.owner.stopThread(task.owner.messageThread);
	}
}
