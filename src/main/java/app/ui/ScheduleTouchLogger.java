/*
 * Touch listener that stores each touch's x and y in the owning ProgramFragment's flyStartX and
 * flyBaseY and logs them. It returns false, so the touch is not consumed and other handlers still
 * receive it.
 */
package app.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ScheduleTouchLogger implements View.OnTouchListener {
    
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        owner.programFragment.flyStartX = motionEvent.getX();
        owner.programFragment.flyBaseY = motionEvent.getY();
        Log.v("test", "X: " + motionEvent.getX() + "Y: " + motionEvent.getY());
        return false;
    }
    
    public ScheduleTouchLogger(ProgramFragment.ExpandableAdapter owner) {
        this.owner = owner;
    }
    
    public final ProgramFragment.ExpandableAdapter owner;
}
