package com.qualavia.connected;

import android.support.v4.view.by;
import android.view.View;

class IntroPageChangeListener implements by {
	final Introduction intro;

	IntroPageChangeListener(Introduction intro) {
		this.intro = intro;
	}

	@Override
	public void b(int state) {
	}

	@Override
	public void a(int pos, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void a(int pos) {
		intro.pageIndicator.setCurrentItem(pos);
		// hide the skip button on the last page
		if (pos == (intro.pagerAdapter.a() - 1)) {
			intro.skipButton.setVisibility(View.GONE);
		} else {
			intro.skipButton.setVisibility(View.VISIBLE);
		}
	}
}
