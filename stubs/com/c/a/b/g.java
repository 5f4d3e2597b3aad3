// Stand-in for Universal Image Loader's ImageLoader (shortened name), handing on to com.nostra13.universalimageloader 1.9.5.
package com.c.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class g {
	private static final g instance = new g();
	private final ImageLoader loader = ImageLoader.getInstance();

	// getInstance
	public static g a() {
		return instance;
	}

	// init; every adapter calls it again, so a loader already set up keeps its configuration
	public void a(h configuration) {
		if (!loader.isInited())
			loader.init(configuration.configuration);
	}

	// displayImage
	public void a(String uri, ImageView view, d_2 options) {
		loader.displayImage(uri, view, options.options);
	}

	// displayImage with loading and progress listeners
	public void a(String uri, ImageView view, d_2 options, ImageLoadingListener listener, com.c.a.b.a.f progress) {
		loader.displayImage(uri, view, options.options, listener, progress);
	}

	// loadImageSync
	public Bitmap a(String uri, com.c.a.b.a.h size, d_2 options) {
		return loader.loadImageSync(uri, size, options.options);
	}
}
