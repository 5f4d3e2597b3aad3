/*
 * Body of the background lookup thread. It reverse geocodes the fragment's coordinates, which
 * blocks, then posts AddressLookupCompleteTask to the handler so that the broadcast happens on the
 * handler's thread.
 */
package app.ui2;

import android.os.Handler;

class AddressLookupTask implements Runnable {
	final PlaceEditFragment fragment;
	private final Handler handler;

	AddressLookupTask(PlaceEditFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		fragment.reverseGeocode();

		handler.post(new AddressLookupCompleteTask(this));
	}
}
