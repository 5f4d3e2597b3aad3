package reusables;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for a ZoomImage: every event goes to the pinch detector first, then single-finger
 * drags pan the matrix, kept inside the pan range.
 */
class ZoomTouchListener implements View.OnTouchListener {
	final ZoomImage zoomImage;
	
	ZoomTouchListener (ZoomImage imageView) {  
		this.zoomImage = imageView;  
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		
		// The scale detector runs before the translation is read, so any pinch scaling from this
		// event is already in the matrix values below.
		zoomImage.scaleDetector.onTouchEvent(event);
		// The current translation; after clamping it stays within [-panRange, 0] on each axis.
		zoomImage.matrix.getValues(zoomImage.matrixValues);
		float x = zoomImage.matrixValues[Matrix.MTRANS_X];
		float y = zoomImage.matrixValues[Matrix.MTRANS_Y];
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			zoomImage.lastPoint.set(event.getX(), event.getY());
			zoomImage.startPoint.set(zoomImage.lastPoint);
			zoomImage.touchMode = 1; // drag
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			zoomImage.lastPoint.set(event.getX(), event.getY());
			zoomImage.startPoint.set(zoomImage.lastPoint);
			zoomImage.touchMode = 2; // zoom
			break;
		case MotionEvent.ACTION_MOVE:
            // if the mode is ZOOM or
            // if the mode is DRAG and already zoomed
            if ((zoomImage.touchMode == 2) || (zoomImage.touchMode == 1 && zoomImage.zoom > zoomImage.minZoom)) {
                float deltaX = curr.x - zoomImage.lastPoint.x; // x difference
                float deltaY = curr.y - zoomImage.lastPoint.y; // y difference
                float scaleWidth = Math.round(zoomImage.contentWidth * zoomImage.zoom); // width after applying current scale
                float scaleHeight = Math.round(zoomImage.contentHeight * zoomImage.zoom); // height after applying current scale
                // if scaleWidth is smaller than the views width
                // in other words if the image width fits in the view
                // limit left and right movement
                if (scaleWidth < zoomImage.viewWidth) {
                    // The scaled width fits in the view, so horizontal movement is dropped and
                    // only the vertical delta is clamped.
                    deltaX = 0;
                    if (y + deltaY > 0)
                        deltaY = -y;
                    else if (y + deltaY < -zoomImage.panRangeY)
                        deltaY = -(y + zoomImage.panRangeY);
                    // if scaleHeight is smaller than the views height
                    // in other words if the image height fits in the view
                    // limit up and down movement
                } else if (scaleHeight < zoomImage.viewHeight) {
                    deltaY = 0;
                    if (x + deltaX > 0)
                        deltaX = -x;
                    else if (x + deltaX < -zoomImage. panRangeX)
                        deltaX = -(x + zoomImage.panRangeX);
                    // if the image doesnt fit in the width or height
                    // limit both up and down and left and righ
                } else {
                    if (x + deltaX > 0)
                        deltaX = -x;
                    else if (x + deltaX < -zoomImage.panRangeX)
                        deltaX = -(x + zoomImage.panRangeX);
                    if (y + deltaY > 0)
                        deltaY = -y;
                    else if (y + deltaY < -zoomImage. panRangeY)
                        deltaY = -(y + zoomImage.panRangeY);
                }
                // move the image with the matrix
                zoomImage.matrix.postTranslate(deltaX, deltaY);
                // set the last touch location to the current
                zoomImage.lastPoint.set(curr.x, curr.y);
            }
            break;
		case MotionEvent.ACTION_UP:
			zoomImage.touchMode = 0; // none
			// A release within 3 pixels of the down point on both axes counts as a tap; the int
			// cast truncates, so 2.9 becomes 2.
			int xDiff = (int) Math.abs(curr.x - zoomImage.startPoint.x);
			int yDiff = (int) Math.abs(curr.y - zoomImage.startPoint.y);
			if (xDiff < 3 && yDiff < 3) {
				zoomImage.performClick();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			zoomImage.touchMode = 0; // none
			break;
		}
		// The matrix is set again on every event, including events that did not change it.
		zoomImage.setImageMatrix(zoomImage.matrix);
		// redraw the image
		zoomImage.invalidate();
		// Returning true consumes the stream, so the later MOVE and UP events of this gesture keep
		// arriving here.
		return true;
	}

}
