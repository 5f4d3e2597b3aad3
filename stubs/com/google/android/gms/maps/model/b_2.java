// Stand-in for the maps library's BitmapDescriptorFactory (shortened name).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b_2 {
	private b_2() {
	}

	// fromBitmap
	public static BitmapDescriptor a(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}

	// fromResource
	public static BitmapDescriptor a(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}
}
