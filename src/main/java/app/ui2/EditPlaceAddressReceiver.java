/*
 * Receives the address broadcast sent by broadcastAddress and writes its address extra into the
 * address field. It runs on the main thread, so touching the view is allowed.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EditPlaceAddressReceiver extends BroadcastReceiver {
	final PlaceEditFragment fragment;
	EditPlaceAddressReceiver(PlaceEditFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String address = intent.getExtras().getString("address");
		fragment.addressInput.setText(address);
	}

}
