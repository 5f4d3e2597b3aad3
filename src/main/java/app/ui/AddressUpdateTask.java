/*
 * Posted back through a handler after a street lookup: writes the owner's streetName into the
 * label, then interrupts the lookup thread.
 */
package app.ui;

import android.widget.TextView;

class AddressUpdateTask implements Runnable{ 
	private final TextView view;
	final StreetLookupTask task;
	
	AddressUpdateTask(StreetLookupTask task, TextView view){
		this.task = task;
		this.view = view;
	}
	
	@Override
	public void run() {
		view.setText(task.owner.streetName);
		task.owner.lookupThread.interrupt();
	}
}
