// Stand-in for the support library's ViewPager: shows the adapter's fragment for the current page inside itself; a horizontal fling turns one page.
package android.support.v4.view;

import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
	private FragmentPagerAdapter adapter;
	private OnPageChangeListener listener;
	private int current;
	private final GestureDetector flings;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getId() == NO_ID)
			setId(generateViewId());
		// Unlike the support library's ViewPager, only a fling more horizontal than vertical turns
		// a page, one page each time, and dragging does not scroll.
		flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				setCurrentItem(current + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		if (adapter != null && adapter.getCount() > 0)
			adapter.show(getId(), current);
	}

	public FragmentPagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() == 0)
			return;
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == current)
			return;
		current = item;
		adapter.show(getId(), item);
		// Only onPageSelected is called here; the real ViewPager also reports onPageScrolled and
		// onPageScrollStateChanged.
		if (listener != null)
			listener.onPageSelected(item);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		flings.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	public interface OnPageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	public static class SimpleOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
