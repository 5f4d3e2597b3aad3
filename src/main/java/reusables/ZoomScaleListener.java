package reusables;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

/**
 * Pinch handler. It keeps zoom within [minZoom, maxZoom] and, when zooming out, pulls the
 * translation back inside the pan range.
 */
class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ZoomImage zoomImage;

	ZoomScaleListener(ZoomImage image){
		zoomImage = image;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();
		// record the zoom before applying the new zoom
		float beforeZoom = zoomImage.zoom;
		// apply the new zoom
		zoomImage.zoom = zoomImage.zoom * scale;
		// if the zoom is too big
		// then set the zoom with the max zoom
		// change the scale to the scale between the current zoom and the max zoom
		if (zoomImage.zoom > zoomImage.maxZoom) {
			zoomImage.zoom = zoomImage.maxZoom;
			// The factor is reduced so the matrix lands exactly on the limit. Example: beforeZoom
			// 2.5, maxZoom 3 and factor 1.5 give zoom 3 and scale 1.2.
			scale = zoomImage.maxZoom / beforeZoom;
		// if the zoom is too small
		// then set the zoom with the min zoom
		// change the scale to the scale between the current zoom and the min zoom
		} else if (zoomImage.zoom < zoomImage.minZoom) {
			zoomImage.zoom = zoomImage.minZoom;
			scale = zoomImage.minZoom / beforeZoom;
		}
		// set the max pan range x
		zoomImage.panRangeX =  zoomImage.viewWidth * zoomImage.zoom - zoomImage.viewWidth - (zoomImage.offsetX * 2 * zoomImage.zoom);
		// set the max pan range y
		zoomImage.panRangeY = zoomImage.viewHeight * zoomImage.zoom - zoomImage.viewHeight - (zoomImage.offsetY * 2 * zoomImage.zoom);
		// if image fits the view
		if (zoomImage.contentWidth * zoomImage.zoom <= zoomImage.viewWidth || zoomImage.contentHeight * zoomImage.zoom <= zoomImage.viewHeight) {
			// scale the content with the current scale from the center of the view
			zoomImage.matrix.postScale(scale, scale, zoomImage.viewWidth/2.0F, zoomImage.viewHeight/2.0F);
			if(scale < 1){
				zoomImage.matrix.getValues(zoomImage.matrixValues);
				float x = zoomImage.matrixValues[Matrix.MTRANS_X];
				float y = zoomImage.matrixValues[Matrix.MTRANS_Y];
				if (scale < 1) {
					float width = Math.round(zoomImage.contentWidth * zoomImage.zoom);
					// Only the axis that overflows the view is clamped. When the width fits, only
					// y is corrected; otherwise only x is.
					if (width < zoomImage.viewWidth) {
						if (y < -zoomImage.panRangeY) 
							zoomImage.matrix.postTranslate(0, -(y + zoomImage.panRangeY));
						else if (y > 0) 
							zoomImage.matrix.postTranslate(0, -y);
					} else {
						if (x < -zoomImage.panRangeX) 
							zoomImage.matrix.postTranslate(-(x + zoomImage.panRangeX), 0);
						else if (x > 0) 
							zoomImage.matrix.postTranslate(-x, 0);
					}
				}
			}
		} else {
			// The image is wider and taller than the view, so it scales about the pinch focus
			// point.
			zoomImage.matrix.postScale(scale,scale, detector.getFocusX(), detector.getFocusY());
			//get the current x and y location after applying the zoom
			zoomImage.matrix.getValues(zoomImage.matrixValues);
			float x = zoomImage.matrixValues[Matrix.MTRANS_X];
			float y = zoomImage.matrixValues[Matrix.MTRANS_Y];
			// when zooming out keep the image inside the pan range
			if (scale < 1) {
				// if x value is smaller than the max pan x
				// then set the matrix with x to the max pan x
				// else if x is greater than 0
				// then set the matrix with x set to 0
				if (x < -zoomImage.panRangeX) {
					zoomImage.matrix.postTranslate(-(x + zoomImage.panRangeX), 0);
				}
				else if (x > 0) {
					zoomImage.matrix.postTranslate(-x, 0);
				}
				// if y value is smaller than the max pan y
				// then set the matrix with y to the max pan y
				// else if y is greater than 0
				// then set the matrix with y set to 0
				if (y < -zoomImage.panRangeY) {
					zoomImage.matrix.postTranslate(0, -(y + zoomImage.panRangeY));
				}
				else if (y > 0)
					zoomImage.matrix.postTranslate(0, -y);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Zoom mode lets the touch listener pan while two fingers are down.
		zoomImage.touchMode = 2; // zoom
		return true;
	}
};
