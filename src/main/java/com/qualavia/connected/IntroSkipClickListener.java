/*
 * Skip jumps the pager straight to its last page; the page-change listener then hides the skip
 * button there.
 */
package com.qualavia.connected;

import android.view.View;

class IntroSkipClickListener implements View.OnClickListener {
	final Introduction intro;

	IntroSkipClickListener(Introduction intro) {
		this.intro = intro;
	}

	@Override
	public void onClick(View v) {
		int pos = intro.pagerAdapter.getCount() - 1;
		intro.viewPager.setCurrentItem(pos);
	}
}
