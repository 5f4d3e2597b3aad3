// Stand-in for the maps library's CameraPosition (field b is the target, as the app reads it).
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng b;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.b = target;
		this.zoom = zoom;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CameraPosition && ((CameraPosition) o).b.equals(b) && ((CameraPosition) o).zoom == zoom;
	}

	@Override
	public int hashCode() {
		return b.hashCode() * 31 + Float.hashCode(zoom);
	}
}
