// Stand-in for the support library's FragmentActivity under its shortened name: e() is its fragment manager (android.app.FragmentManager).
package android.support.v4.app;

public class j extends FragmentActivity {
	public p e() {
		return new p(getFragmentManager(), null);
	}
}
