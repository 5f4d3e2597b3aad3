// Stand-in for the support library's ActionBar.TabListener (shortened name).
package android.support.v7.a;

import android.support.v4.app.aa;

public interface f {
	// onTabSelected
	void a(e tab, aa ft);

	// onTabUnselected
	void b(e tab, aa ft);

	// onTabReselected
	void c(e tab, aa ft);
}
