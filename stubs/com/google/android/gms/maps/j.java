// Stand-in for the maps library's GoogleMap.OnInfoWindowClickListener (shortened name).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.f;

public interface j {
	// onInfoWindowClick
	void a(f marker);
}
