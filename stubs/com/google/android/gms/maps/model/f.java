// Stand-in for the maps library's Marker under its shortened name; the map creates these.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class f extends Marker {
	public f(GoogleMap map, MarkerOptions options) {
		super(map, options);
	}

	// showInfoWindow
	public void d() {
		map.showInfoWindow(this);
	}
}
