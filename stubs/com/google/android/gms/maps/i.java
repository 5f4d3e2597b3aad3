// Stand-in for the maps library's GoogleMap.OnCameraChangeListener (shortened name).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface i {
	// onCameraChange
	void a(CameraPosition position);
}
