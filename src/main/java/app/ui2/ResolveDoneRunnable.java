/*
 * On the handler's thread, calls the add-place fragment's broadcastAddress after geocoding, then
 * interrupts the lookup thread.
 */
package app.ui2;

class ResolveDoneRunnable implements Runnable {
	final private ResolveRunnable worker;	
	
	ResolveDoneRunnable(ResolveRunnable worker) {
		this.worker=worker;
	}
	
    public void run() {
    	worker.fragment.broadcastAddress();
    	worker.fragment.lookupThread.interrupt();
    }
}
