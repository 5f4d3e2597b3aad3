/*
 * Wrapper layout that reports finger-down and finger-up events to a listener, then passes every
 * event on unchanged so the wrapped child still gets all touches.
 */
package maplistener;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptLayout extends FrameLayout {
    private TouchListener touchListener;

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the plain single-finger down and up action values match here. A listener must be
        // set before the first such event reaches this layout.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchListener.onTouchBegin();
                break;
            case MotionEvent.ACTION_UP:
                touchListener.onTouchEnd();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
