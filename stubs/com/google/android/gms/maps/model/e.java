// Stand-in for the maps library's LatLngBounds.Builder (shortened name).
package com.google.android.gms.maps.model;

public class e {
	private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
	private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

	// include
	public e a(LatLng point) {
		south = Math.min(south, point.latitude);
		north = Math.max(north, point.latitude);
		west = Math.min(west, point.longitude);
		east = Math.max(east, point.longitude);
		return this;
	}

	// build
	public LatLngBounds a() {
		if (south > north)
			throw new IllegalStateException("no included points");
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}
}
