package app.sync;

class FetchHistoryTaskCallback implements Runnable{
    final FetchHistoryTask task;
    FetchHistoryTaskCallback (FetchHistoryTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		// Stops placesThread, shared with the UpgradeOrderTask and NearbySearchTask callbacks.
		task.owner.stopThread(task.owner.placesThread);
	}
}
