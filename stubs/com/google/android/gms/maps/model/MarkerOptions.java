// Stand-in for the maps library's MarkerOptions (real and shortened members).
package com.google.android.gms.maps.model;

public class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	float anchorU = 0.5f, anchorV = 1f;
	boolean draggable;

	// position
	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		return a(position);
	}

	// title
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	// snippet
	public MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}

	// icon
	public MarkerOptions a(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return a(icon);
	}

	// anchor
	public MarkerOptions a(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	// draggable
	public MarkerOptions a(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
