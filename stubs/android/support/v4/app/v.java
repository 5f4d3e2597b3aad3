// Stand-in for the support library's FragmentPagerAdapter (shortened name): the ViewPager asks it to show one page's fragment.
package android.support.v4.app;

import android.app.FragmentTransaction;

public abstract class v {
	private final p fm;

	public v(p fm) {
		this.fm = fm;
	}

	// getCount
	public abstract int a();

	// getItem
	public abstract Fragment a(int position);

	// getPageTitle
	public CharSequence b(int position) {
		return null;
	}

	// Shows the page's fragment in the container and detaches the others, keeping them by tag as the real adapter does.
	public void show(int containerId, int position) {
		FragmentTransaction t = fm.manager.beginTransaction();
		for (int i = 0; i < a(); i++) {
			android.app.Fragment f = fm.manager.findFragmentByTag(tag(containerId, i));
			if (i == position) {
				if (f == null)
					t.add(containerId, a(i), tag(containerId, i));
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
