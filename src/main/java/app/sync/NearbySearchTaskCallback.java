package app.sync;

class NearbySearchTaskCallback implements Runnable{
    final NearbySearchTask task;
    NearbySearchTaskCallback (NearbySearchTask task) {
    	this.task = task;
    }
	@Override
	public void run() {
		// Stops placesThread, shared with the FetchHistoryTask and UpgradeOrderTask callbacks.
		task.owner.stopThread(task.owner.placesThread);
	}
}
