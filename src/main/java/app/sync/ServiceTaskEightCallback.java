package app.sync;

class ServiceTaskEightCallback implements Runnable{
    final ServiceTaskEight task;
    ServiceTaskEightCallback (ServiceTaskEight task) {
    	this.task = task;
    }
	@Override
	public void run() {
		// Stops loginThread, shared with the reset-password and login callbacks.
		task.owner.stopThread(task.owner.loginThread);
	}
}
