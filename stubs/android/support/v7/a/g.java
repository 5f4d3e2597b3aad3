// Stand-in for the support library's ActionBarActivity (shortened name): f() is the framework action bar.
package android.support.v7.a;

public class g extends android.app.Activity {
	public a_2 f() {
		return new a_2(getActionBar());
	}
}
