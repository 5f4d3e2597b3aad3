// Stand-in for the maps library's GoogleMap (real and shortened members): draws nothing, keeps markers, circles, adapter, listeners and camera, with getters for tests.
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
		default void a(Marker marker) {
			onMarkerDragStart(marker);
		}

		default void b(Marker marker) {
			onMarkerDrag(marker);
		}

		default void c(Marker marker) {
			onMarkerDragEnd(marker);
		}

		default void onMarkerDragStart(Marker marker) {
			a(marker);
		}

		default void onMarkerDrag(Marker marker) {
			b(marker);
		}

		default void onMarkerDragEnd(Marker marker) {
			c(marker);
		}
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

	// getCameraPosition
	public CameraPosition b() {
		return camera;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	// clear
	public void c() {
		markers.clear();
		circles.clear();
	}

	// getUiSettings
	public UiSettings d() {
		return uiSettings;
	}

	// addMarker
	public Marker a(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Marker addMarker(MarkerOptions options) {
		return a(options);
	}

	// addCircle
	public void a(CircleOptions options) {
		circles.add(options);
	}

	public void addCircle(CircleOptions options) {
		a(options);
	}

	// moveCamera
	public void a(CameraUpdate update) {
		camera = update.apply(camera);
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}

	// animateCamera
	public void b(CameraUpdate update) {
		a(update);
	}

	// setInfoWindowAdapter
	public void a(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// setOnInfoWindowClickListener
	public void a(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	// setOnCameraChangeListener
	public void a(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	// setMyLocationEnabled
	public void a(boolean enabled) {
		myLocationEnabled = enabled;
	}

	// setOnMarkerDragListener
	public void a(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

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
