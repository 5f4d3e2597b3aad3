// Stand-in for the maps library's CameraUpdateFactory (shortened name).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b_2 {
	private b_2() {
	}

	// newLatLngZoom
	public static CameraUpdate a(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null);
	}

	// newLatLngBounds (padding has no meaning without a drawn map)
	public static CameraUpdate a(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, 0, bounds);
	}

	// newLatLngBounds for a map of the given size
	public static CameraUpdate a(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(null, 0, bounds);
	}
}
