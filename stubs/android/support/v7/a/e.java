// Stand-in for the support library's ActionBar.Tab (shortened name), handing on to android.app.ActionBar.Tab.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.aa;

public class e {
	final ActionBar.Tab tab;

	e(ActionBar.Tab tab) {
		this.tab = tab;
		tab.setTag(this);
	}

	// getPosition
	public int a() {
		return tab.getPosition();
	}

	// setIcon
	public e a(int resId) {
		tab.setIcon(resId);
		return this;
	}

	// setTabListener
	public e a(final f listener) {
		tab.setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.a((e) t.getTag(), new aa(ft, null));
			}

			@Override
			public void onTabUnselected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.b((e) t.getTag(), new aa(ft, null));
			}

			@Override
			public void onTabReselected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.c((e) t.getTag(), new aa(ft, null));
			}
		});
		return this;
	}
}
