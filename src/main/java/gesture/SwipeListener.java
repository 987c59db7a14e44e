package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal swipes: right-to-left goes to the next page, left-to-right
 * to the previous one. Touches are not consumed, so the view still scrolls and takes clicks.
 */
public abstract class SwipeListener implements View.OnTouchListener {
    /**
     * Raw pixels and pixels per second, as GestureDetector reports them, so the thresholds don't
     * scale with screen density.
     */
    public static final int SWIPE_MIN_DISTANCE = 120;
    public static final int SWIPE_MIN_VELOCITY = 200;

    public final GestureDetector gestureDetector;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when the detector never saw the down event; no swipe
                // is reported then.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Mostly sideways, long and fast enough to count as a swipe.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                    // A negative dx means the finger moved leftward, that is, right to left.
                    if (dx < 0) {
                        goToNext();
                    } else {
                        goToPrevious();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event to the view's own handling.
        return false;
    }

    public abstract void goToNext();

    public abstract void goToPrevious();
}
