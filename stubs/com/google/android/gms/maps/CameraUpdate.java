// Stand-in for the maps library's CameraUpdate: a target and zoom, or bounds to centre on.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	CameraPosition apply(CameraPosition from) {
		if (bounds != null)
			return new CameraPosition(bounds.getCenter(), from.zoom);
		return new CameraPosition(target, zoom);
	}
}
