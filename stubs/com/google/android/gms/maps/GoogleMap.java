// Stand-in for the maps library's GoogleMap: draws nothing, keeps markers, circles, adapter, listeners and camera, with getters for tests.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerDragListener markerDragListener;
	private boolean myLocationEnabled;
	private View infoWindow;

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void clear() {
		markers.clear();
		circles.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns nothing here, whereas the real addCircle returns a Circle.
	 */
	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once, whereas the real animateCamera moves the camera over time.
		moveCamera(update);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Only stored here: nothing is ever dragged, so neither this listener nor the info window
	 * click listener is ever called.
	 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	// the marker's showInfoWindow: the adapter's own window, else its contents
	public void showInfoWindow(Marker marker) {
		infoWindow = null;
		if (infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null)
				infoWindow = infoWindowAdapter.getInfoContents(marker);
		}
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<CircleOptions> getCircles() {
		return circles;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public View getInfoWindow() {
		return infoWindow;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return infoWindowClickListener;
	}

	public OnCameraChangeListener getOnCameraChangeListener() {
		return cameraChangeListener;
	}

	public OnMarkerDragListener getOnMarkerDragListener() {
		return markerDragListener;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}
}
