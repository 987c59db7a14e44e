/*
 * Stores each touch position in the owning ProgramFragment's flyStartX and flyBaseY and logs it
 * with a space between the values. Returning false leaves the event unconsumed for later
 * listeners.
 */
package app.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ScheduleTouchTracker implements View.OnTouchListener {
    
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        owner.programFragment.flyStartX = motionEvent.getX();
        owner.programFragment.flyBaseY = motionEvent.getY();
        Log.v("test", "X: " + motionEvent.getX() + "  Y: " + motionEvent.getY());
        return false;
    }
    
    public ScheduleTouchTracker(ProgramFragment.ExpandableAdapter owner) {
        this.owner = owner;
    }
    
    public final ProgramFragment.ExpandableAdapter owner;
}
