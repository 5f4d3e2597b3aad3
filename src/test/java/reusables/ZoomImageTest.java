/*
 * Runs ZoomImage under Robolectric in two ways: one test measures and lays out a tall bitmap in a
 * square view and reads the image matrix back, and the other presses and lifts a second finger and
 * reads touchMode.
 */
package reusables;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageTest {

    @Test
    public void measureFitsTheImageAndCentresIt() {
        ZoomImage image = new ZoomImage(RuntimeEnvironment.getApplication(), null);
        image.setImageBitmap(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        int exactly = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
        image.measure(exactly, exactly);
        image.layout(0, 0, 1080, 1080);

        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // 1080 / 800 = 1.35 fits the height, where the width alone would allow 2.7. The 400-wide
        // bitmap therefore becomes 540 wide and sits (1080 - 540) / 2 = 270 from the left. Its
        // 1080 height fills the view, so there is no vertical shift.
        assertEquals(1.35f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(270f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void secondFingerDownZoomsAndItsLiftEndsTheZoom() {
        ZoomImage image = new ZoomImage(RuntimeEnvironment.getApplication(), null);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN));
        assertEquals(2, image.touchMode);
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP));
        assertEquals(0, image.touchMode);
    }

    /** The second finger (pointer index 1) going down or up beside the first. */
    private static MotionEvent twoFingers(int action) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) { ids[i].id = i; at[i].x = at[i].y = 100 + 100 * i; }
        // The pointer index 1 is shifted into the action's index bits, so the event concerns the
        // second finger. Both pointers are listed, at (100, 100) and (200, 200).
        return MotionEvent.obtain(0, 10, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
