// Stand-in for Universal Image Loader's DisplayImageOptions.Builder (shortened name).
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class f_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	// showImageOnLoading
	public f_2 c(int resId) {
		builder.showImageOnLoading(resId);
		return this;
	}

	// showImageForEmptyUri
	public f_2 b(int resId) {
		builder.showImageForEmptyUri(resId);
		return this;
	}

	// showImageOnFail
	public f_2 a(int resId) {
		builder.showImageOnFail(resId);
		return this;
	}

	// cacheInMemory
	public f_2 a(boolean cache) {
		builder.cacheInMemory(cache);
		return this;
	}

	// cacheOnDisk
	public f_2 b(boolean cache) {
		builder.cacheOnDisk(cache);
		return this;
	}

	// build
	public d_2 a() {
		return new d_2(builder.build());
	}
}
