/*
 * Image view that draws through a matrix so that a bitmap can be zoomed and panned. Gesture
 * handling goes to the listener objects built in the constructor, which receive this view and so
 * can reach its matrix, zoom and pan fields. On each measure the bitmap is scaled to fit the view
 * and centered, and the zoom is reset to 1.
 */
package reusables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomImage extends ImageView {
    Context context;
    Matrix matrix = new Matrix();
    float[] matrixValues;

    ScaleGestureDetector scaleDetector;
    int touchMode = 0;
    PointF startPoint = new PointF();
    PointF lastPoint = new PointF();

    float minZoom = 1f;
    float maxZoom = 4f;
    float zoom = 1f;

    float panRangeX;
    float panRangeY;


    float contentWidth;
    float contentHeight;
    float imageWidth, imageHeight;
    float viewWidth, viewHeight;
    float offsetX, offsetY;

    public ZoomImage(Context ctx, AttributeSet as){
        super(ctx, as);
        super.setClickable(true);
        this.context = ctx;
        scaleDetector = new ScaleGestureDetector(ctx, new ZoomScaleListener(this));
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ZoomTouchListener(this));
    }

    @Override protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // For a 200x100 view and a 100x100 image, scale is min(2, 1) = 1, so the image fits the
        // height and offsetX = (200 - 100) / 2 = 50.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        zoom = 1;

        offsetX = viewWidth - (scale * imageWidth);
        offsetY = viewHeight - (scale * imageHeight);
        offsetX /= 2;
        offsetY /= 2;

        matrix.postTranslate(offsetX, offsetY);
        // contentWidth is the fitted image width on screen: 200 - 2 * 50 = 100 in that example.
        contentWidth = viewWidth - (2 * offsetX);
        contentHeight = viewHeight - (2 * offsetY);

        // With zoom reset to 1 these ranges come out as minus twice the offset, for example -100
        // for X above, and they grow as zoom rises.
        panRangeX = (viewWidth * zoom) - viewWidth - (2 * offsetX * zoom);
        panRangeY = (viewHeight * zoom) - viewHeight - (2 * offsetY * zoom);

        setImageMatrix(matrix);
    }

    @Override public void setImageBitmap(Bitmap bitmap){
        super.setImageBitmap(bitmap);
        // onMeasure reads these sizes, so the bitmap has to be set before layout for the fit to
        // use its real dimensions.
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
    }

    public void setMaxZoom(float x){
        maxZoom = x;
    }
}
