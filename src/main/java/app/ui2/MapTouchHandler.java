package app.ui2;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

import maplistener.CameraIdleTracker;
import maplistener.TouchableMapFragment;

/**
 * Once the camera of the map tab settles, searches the nearby emergency places around its centre.
 */
class MapTouchHandler extends CameraIdleTracker {
	final LocationMapFragment fragment;

	MapTouchHandler(LocationMapFragment fragment, GoogleMap map, TouchableMapFragment mapFragment, Activity activity) {
		super(map, mapFragment, activity);
		this.fragment = fragment;
	}

	@Override
	public void onActivated() {
		fragment.searchNearbyPlaces();
	}

	// Nothing to do while the camera moves or after it leaves the idle state.
	@Override
	public void onDeactivated() {
	}

	@Override
	public void onMotionStart() {
	}

	@Override
	public void onMotionEnd() {
	}
}
