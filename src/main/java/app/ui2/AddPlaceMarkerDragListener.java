/*
 * Feeds marker drags on the add-place map back into AddPlaceFragment. While the marker moves, the
 * address field shows placeholder text. When the drag ends, the marker's final position goes into
 * the fragment's latitude and longitude fields, and then the fragment's lookup thread is started.
 */
package app.ui2;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class AddPlaceMarkerDragListener implements GoogleMap.OnMarkerDragListener {
	private final AddPlaceFragment fragment;
	
	AddPlaceMarkerDragListener(AddPlaceFragment fragment) {
		this.fragment=fragment;
	}

	@Override
    public void onMarkerDragStart(Marker marker) {
		fragment.addressInput.setText("address");
    	fragment.searching = true;
    	
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    	fragment.addressInput.setText("loading address");
    	
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    	LatLng position = marker.getPosition();
    	fragment.latitude = position.latitude;
    	fragment.longitude = position.longitude;
    	Log.i("info", "on drag end :" + fragment.latitude + " dragLong :" + fragment.longitude);
    	// Latitude and longitude are written first, so they hold the dropped position by the time
    	// the lookup thread starts.
    	fragment.startLookupThread();
    }
}
