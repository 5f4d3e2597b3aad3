// Stand-in for the maps library's CircleOptions (real and shortened members).
package com.google.android.gms.maps.model;

public class CircleOptions {
	private LatLng center;
	private double radius;
	private float strokeWidth = 10f;
	private int fillColor;
	private int strokeColor = 0xff000000;

	// center
	public CircleOptions a(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions center(LatLng center) {
		return a(center);
	}

	// radius in metres
	public CircleOptions a(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions radius(double radius) {
		return a(radius);
	}

	// strokeWidth
	public CircleOptions a(float width) {
		strokeWidth = width;
		return this;
	}

	// fillColor
	public CircleOptions b(int color) {
		fillColor = color;
		return this;
	}

	// strokeColor
	public CircleOptions a(int color) {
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
