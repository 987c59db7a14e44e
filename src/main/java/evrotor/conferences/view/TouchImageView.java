/*
 * Lets an image be zoomed with a pinch or a double tap and dragged while zoomed. Both gesture
 * detectors receive every touch event and share one matrix and the scale field, which holds the
 * zoom relative to the layout's own fit. The first zoom copies the matrix that the layout's scale
 * type produced and switches to MATRIX. Returning to scale 1 restores the saved scale type, so the
 * layout fits the image again.
 */
package evrotor.conferences.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch or a double tap and pans while zoomed.
 */
public class TouchImageView extends ImageView {
    public static final float MAX_SCALE = 5f;

    /**
     * Used only while the scale type is MATRIX; reset leaves it as it is, and the next zoom
     * reseeds it from getImageMatrix().
     */
    public final Matrix matrix = new Matrix();
    public float scale = 1f;
    public ScaleType baseScaleType;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: when zoomed it returns to the fit, and at the fit it zooms
                // to 2x around the tap point.
                if (scale > 1f) {
                    resetZoom();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // The distances are the previous position minus the current one, so they are
                    // negated to move the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    /**
     * Scales by the factor around the point, keeping the zoom between 1 and MAX_SCALE.
     */
    public void zoom(float factor, float focusX, float focusY) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Zooming starts from the matrix the layout's scale type drew the image with.
            baseScaleType = getScaleType();
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Example: at scale 4 a pinch factor of 1.5 gives 6, which is capped at 5, so the matrix
        // is scaled by 5/4 = 1.25 instead of 1.5.
        float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        // At the lower bound the layout's own scale type is restored instead of applying the
        // matrix.
        if (scale == 1f) {
            resetZoom();
        } else {
            setImageMatrix(matrix);
        }
    }

    public void resetZoom() {
        scale = 1f;
        if (baseScaleType != null) {
            setScaleType(baseScaleType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The event is always consumed, so both detectors keep receiving the rest of the gesture.
        return true;
    }
}
