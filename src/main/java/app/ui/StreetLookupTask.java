/*
 * Runs on the lookup thread: geocodes the owner's current coordinates into its streetName field,
 * then posts an AddressUpdateTask through the handler to show the result.
 */
package app.ui;

import android.os.Handler;
import android.widget.TextView;

class StreetLookupTask implements Runnable{ 
	private final Handler handler;
	private final TextView view;
	final MapInfoWindowAdapter owner;
	
	StreetLookupTask(MapInfoWindowAdapter owner, Handler handler, TextView view){
		this.owner = owner;
		this.handler = handler;
		this.view = view;
	}
	
	@Override
	public void run() {
		owner.fetchStreetName();
		handler.post(new AddressUpdateTask(this, view));
	}
}
