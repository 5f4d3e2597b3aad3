// Stand-in for the maps library's Marker; the map makes these.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
	final GoogleMap map;
	private final MarkerOptions options;
	private LatLng position;

	public Marker(GoogleMap map, MarkerOptions options) {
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

	public String getSnippet() {
		return options.snippet;
	}

	// on the map until removed or cleared
	public boolean isVisible() {
		return map.getMarkers().contains(this);
	}

	public void remove() {
		map.getMarkers().remove(this);
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
