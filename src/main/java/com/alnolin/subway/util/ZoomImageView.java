/*
 * All changes go into the view's own mMatrix, which is then applied with setImageMatrix. Pinches
 * multiply it around the gesture focus, and one-finger moves translate it. mScale tracks the total
 * zoom, so the limits hold for the product of every pinch, not for each one alone.
 */
package com.alnolin.subway.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.alnolin.subway.map.ScaleListener;

/**
 * Image view for the line map: two fingers zoom it (1x to 5x) around their focus, one finger drags
 * it.
 */
public class ZoomImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 5f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;
	private float mLastX, mLastY;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The total is clamped first, then the step is recomputed from it: at mScale 4
				// with factor 1.5, newScale is 5 and the step applied is 1.25.
				float newScale = Math.max(MIN_SCALE, Math.min(mScale * factor, MAX_SCALE));
				factor = newScale / mScale;
				mScale = newScale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning is skipped during a pinch or with more than one finger down, so a pinch
				// does not also drag the image.
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					setImageMatrix(mMatrix);
				}
				// Updated on every move, so the next pan is measured from the latest point.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
