/*
 * When a page is selected, sets the action-bar subtitle to that page's section title (positions 0
 * to 4 map to title_section1 to title_section5). It then selects the matching tab, mirroring
 * MainActivity.onTabSelected.
 */
package com.qualavia.connected;

import android.support.v4.view.ViewPager;

class MainPageChangeListener extends
		ViewPager.SimpleOnPageChangeListener {
	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {

		if (position == 0) {
			activity.getActionBar().setSubtitle(
					R.string.title_section1);

		}
		if (position == 1) {
			activity.getActionBar().setSubtitle(
					R.string.title_section2);

		}
		if (position == 2) {
			activity.getActionBar().setSubtitle(
					R.string.title_section3);

		}
		if (position == 3) {
			activity.getActionBar().setSubtitle(
					R.string.title_section4);

		}
		if (position == 4) {
			activity.getActionBar().setSubtitle(
					R.string.title_section5);

		}

		// Selecting the tab calls back onTabSelected, which sets the same pager item again.
		activity.actionBar.setSelectedNavigationItem(position);
	}
}
