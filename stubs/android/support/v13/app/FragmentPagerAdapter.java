// Stand-in for the support library's FragmentPagerAdapter for framework fragments: the ViewPager asks it to show one page's fragment.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public abstract class FragmentPagerAdapter {
	private final FragmentManager fm;

	public FragmentPagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract int getCount();

	public abstract Fragment getItem(int position);

	public CharSequence getPageTitle(int position) {
		return null;
	}

	// Shows the page's fragment in the container and detaches the others, keeping them by tag as the real adapter does.
	public void show(int containerId, int position) {
		FragmentTransaction t = fm.beginTransaction();
		for (int i = 0; i < getCount(); i++) {
			Fragment f = fm.findFragmentByTag(tag(containerId, i));
			if (i == position) {
				if (f == null)
					t.add(containerId, getItem(i), tag(containerId, i));
				else if (f.isDetached())
					t.attach(f);
			} else if (f != null && !f.isDetached())
				t.detach(f);
		}
		t.commitNowAllowingStateLoss();
	}

	private static String tag(int containerId, int position) {
		return "android:switcher:" + containerId + ":" + position;
	}
}
