// Stand-in for the support library's ViewPager.SimpleOnPageChangeListener (shortened name).
package android.support.v4.view;

public class cc implements by {
	@Override
	public void a(int position) {
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void b(int state) {
	}
}
