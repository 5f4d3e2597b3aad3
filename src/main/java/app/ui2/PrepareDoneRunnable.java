/*
 * On the handler's thread, shows the profile through loadProfile, then interrupts the loader
 * thread that posted this.
 */
package app.ui2;

class PrepareDoneRunnable implements Runnable {
	final private PrepareDataRunnable worker;	
	
	PrepareDoneRunnable(PrepareDataRunnable worker) {
		this.worker=worker;
	}
	
    public void run() {
    	worker.fragment.loadProfile();
    	worker.fragment.loaderThread.interrupt();
    }
}
