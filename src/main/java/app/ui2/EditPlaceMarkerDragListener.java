/*
 * Follows the draggable place marker. While the marker moves, the address field shows placeholder
 * text; when it stops, its position becomes the place's coordinates and a new address lookup
 * starts.
 */
package app.ui2;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class EditPlaceMarkerDragListener implements OnMarkerDragListener {
	final PlaceEditFragment fragment;
	EditPlaceMarkerDragListener(PlaceEditFragment fragment){
		this.fragment = fragment;
	}

	// drag started
	@Override
	public void onMarkerDragStart(Marker marker) {
		// With userSearched set, location fixes stay blocked from moving the marker even though
		// locationFound is cleared.
		fragment.locationFound = false;
		fragment.addressInput.setText("address");
		fragment.userSearched = true;

	}

	// dragging
	@Override
	public void onMarkerDrag(Marker marker) {
		fragment.addressInput.setText("loading address");
	}

	// drag ended
	@Override
	public void onMarkerDragEnd(Marker marker) {

		LatLng point = marker.getPosition();
		// These become the coordinates that savePlace sends.
		fragment.latitude = point.latitude;
		fragment.longitude = point.longitude;

		Log.i("info", "on drag end :" + fragment.latitude + " dragLong :"
				+ fragment.longitude);

		fragment.startAddressLookup();
	}
}
