/*
 * Runs after a reverse geocode, on the handler's thread. It broadcasts the address that was found,
 * then interrupts the lookup thread.
 */
package app.ui2;

class AddressLookupCompleteTask implements Runnable {
	final AddressLookupTask task;

	AddressLookupCompleteTask(AddressLookupTask task) {
		this.task = task;
	}

	@Override
	public void run() {

		task.fragment.broadcastAddress();
		
		task.fragment.lookupThread.interrupt();
	}
}
