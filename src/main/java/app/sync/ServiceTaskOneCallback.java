package app.sync;

class ServiceTaskOneCallback implements Runnable{
    final ServiceTaskOne task;
    
    ServiceTaskOneCallback(ServiceTaskOne task) {
    	this.task = task;
    }
	@Override
	public void run() {
		  // Runs on the handler's thread once checkLoggedIn has returned.
		  task.owner.stopThread(task.owner.gcmThread);
	}
}
