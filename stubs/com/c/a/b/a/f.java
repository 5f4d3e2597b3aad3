// Stand-in for Universal Image Loader's ImageLoadingProgressListener (shortened name).
package com.c.a.b.a;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public interface f extends ImageLoadingProgressListener {
	// onProgressUpdate
	void a(String imageUri, View view, int current, int total);

	@Override
	default void onProgressUpdate(String imageUri, View view, int current, int total) {
		a(imageUri, view, current, total);
	}
}
