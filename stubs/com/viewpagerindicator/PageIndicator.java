// Stand-in for ViewPagerIndicator's PageIndicator interface.
package com.viewpagerindicator;

public interface PageIndicator {
	void setCurrentItem(int item);
}
