// Stand-in for the maps library's GoogleMap.InfoWindowAdapter (shortened name).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.f;

public interface h {
	// getInfoWindow
	View a(f marker);

	// getInfoContents
	View b(f marker);
}
