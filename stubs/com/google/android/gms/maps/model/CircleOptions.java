// Stand-in for the maps library's CircleOptions.
package com.google.android.gms.maps.model;

/**
 * Lacks the z-index, visibility and clickable settings of the library's builder.
 */
public class CircleOptions {
	private LatLng center;
	private double radius;
	private float strokeWidth = 10f;
	private int fillColor;
	private int strokeColor = 0xff000000;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	// in metres
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}
}
