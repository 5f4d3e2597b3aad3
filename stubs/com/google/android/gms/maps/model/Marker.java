// Stand-in for the maps library's Marker (real and shortened members); the map makes model.f, its shortened name.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
	final GoogleMap map;
	private final MarkerOptions options;
	private LatLng position;

	Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	// a drag moves the marker; a test sets the drop point here, then calls the map's drag listener
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return options.title;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public boolean isDraggable() {
		return options.draggable;
	}

	// getSnippet
	public String c() {
		return options.snippet;
	}

	// isVisible: on the map until removed or cleared
	public boolean e() {
		return map.getMarkers().contains(this);
	}

	// remove
	public void a() {
		map.getMarkers().remove(this);
	}
}
