/*
 * Each touch event goes to a scale detector and a gesture detector. A pinch multiplies the tracked
 * scale, clamped from 1 to MAX_SCALE, and applies the change to a matrix around the pinch focus. A
 * drag moves that matrix only while zoomed, and a double tap resets the scale, the matrix and the
 * scale type. The first pinch copies the current image matrix and switches to MATRIX, while
 * setScaleType remembers every other type for the reset.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view that zooms with a pinch (1x to 4x), pans while zoomed and resets on a double tap.
 * Until the first pinch it shows the image with the scale type it was given.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /** The scale type given by the caller, restored when the zoom is reset. */
    private ScaleType baseScaleType;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps first, then recomputes the factor so the matrix moves only as far as the
                // clamp allows. At scale 3.5, a pinch factor of 2 gives newScale 4 and factor 4 /
                // 3.5 ≈ 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                // Runs before postScale so the matrix starts from the image's current on-screen
                // transform rather than identity.
                startZooming();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                // Scroll distances are the previous position minus the new one, so they are
                // negated to move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    private void startZooming() {
        if (getScaleType() != ScaleType.MATRIX) {
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    public void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        setScaleType(baseScaleType != null ? baseScaleType : ScaleType.FIT_CENTER);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is never stored, so a reset cannot leave the view in MATRIX.
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag for a page change.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event so the view receives the rest of the gesture.
        return true;
    }
}
