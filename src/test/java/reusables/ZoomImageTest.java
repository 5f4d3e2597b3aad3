package reusables;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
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
        assertEquals(1.35f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(270f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.01f);
    }
}
