/*
 * Keeps the Introduction screen's page indicator in step with the selected pager page, and shows
 * the skip button on every page except the last.
 */
package com.qualavia.connected;

import android.support.v4.view.ViewPager;
import android.view.View;

class IntroPageChangeListener implements ViewPager.OnPageChangeListener {
	final Introduction intro;

	IntroPageChangeListener(Introduction intro) {
		this.intro = intro;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pos, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// The indicator also moves when the page change comes from the skip button jumping ahead.
		intro.pageIndicator.setCurrentItem(pos);
		// hide the skip button on the last page
		if (pos == (intro.pagerAdapter.getCount() - 1)) {
			intro.skipButton.setVisibility(View.GONE);
		} else {
			intro.skipButton.setVisibility(View.VISIBLE);
		}
	}
}
