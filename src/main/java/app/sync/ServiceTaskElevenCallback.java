package app.sync;

class ServiceTaskElevenCallback implements Runnable{
    final ServiceTaskEleven task;
    ServiceTaskElevenCallback (ServiceTaskEleven task) {
    	this.task = task;
    }
	@Override
	public void run() {
		// Stops placesThread, shared with the Nine and Ten callbacks.
		task.owner.stopThread(task.owner.placesThread);
	}
}
