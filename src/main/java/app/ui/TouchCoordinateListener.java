/*
 * Stores the coordinates of each motion event delivered to the bound view in ProgramFragment's
 * flyStartX and flyBaseY and logs them. Returning false leaves the event unconsumed, so the view
 * still handles it.
 */
package app.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchCoordinateListener implements View.OnTouchListener {
    public final ProgramFragment owner;

    public TouchCoordinateListener(ProgramFragment programFragment) {
        this.owner = programFragment;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.owner.flyStartX = motionEvent.getX();
        this.owner.flyBaseY = motionEvent.getY();
        Log.v("test", "X: " + motionEvent.getX() + "  Y: " + motionEvent.getY());
        return false;
    }
}
