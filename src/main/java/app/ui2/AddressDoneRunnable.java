/*
 * Main-thread second half of the member address lookup: shows the fragment's resolved address in
 * the view, then interrupts the worker thread that produced it.
 */
package app.ui2;

import android.widget.TextView;

class AddressDoneRunnable implements Runnable {
	final private AddressLoadRunnable worker;
	private final TextView view;
	
	AddressDoneRunnable(AddressLoadRunnable worker, TextView view) {
		this.worker=worker;
		this.view=view;
	}
	
    public void run() {
    	view.setText(worker.fragment.address);
    	worker.fragment.addressThread.interrupt();
    }
}
