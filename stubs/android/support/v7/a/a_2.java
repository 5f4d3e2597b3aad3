// Stand-in for the support library's ActionBar (shortened name), handing on to android.app.ActionBar.
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a_2 {
	private final ActionBar bar;

	public a_2(ActionBar bar) {
		this.bar = bar;
	}

	// setDisplayHomeAsUpEnabled
	public void b(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	// setTitle
	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	// setDisplayUseLogoEnabled
	public void a(boolean enabled) {
		bar.setDisplayUseLogoEnabled(enabled);
	}

	// setIcon
	public void a(int resId) {
		bar.setIcon(resId);
	}

	// setNavigationMode
	public void c(int mode) {
		bar.setNavigationMode(mode);
	}

	// setBackgroundDrawable
	public void a(Drawable background) {
		bar.setBackgroundDrawable(background);
	}

	// newTab
	public e b() {
		return new e(bar.newTab());
	}

	// addTab
	public void a(e tab, boolean setSelected) {
		bar.addTab(tab.tab, setSelected);
	}

	// setSelectedNavigationItem
	public void b(int position) {
		bar.setSelectedNavigationItem(position);
	}
}
