package app.sync;

class ServiceTaskNineCallback implements Runnable{
    final ServiceTaskNine task;
    ServiceTaskNineCallback (ServiceTaskNine task) {
    	this.task = task;
    }
	@Override
	public void run() {
		// Stops placesThread, shared with the Ten and Eleven callbacks.
		task.owner.stopThread(task.owner.placesThread);
	}
}
