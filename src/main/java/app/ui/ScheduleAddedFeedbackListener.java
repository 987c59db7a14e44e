/*
 * When its animation ends, hides the owning ProgramFragment's flyingAddItemImage and shows a
 * confirmation toast. Start and repeat events do nothing.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import app.util.ToastUtils;

public class ScheduleAddedFeedbackListener implements Animation.AnimationListener {
    
    @Override
    public void onAnimationEnd(Animation animation) {
        owner.programFragment.flyingAddItemImage.setVisibility(View.GONE);
        ProgramFragment fragment = owner.programFragment;
        // The message is a literal string, not a resource, so it is not localized.
        ToastUtils.show(fragment.getActivity(), "Added successfully");
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        
    }
    
    public ScheduleAddedFeedbackListener(ProgramFragment.ExpandableAdapter owner) {
        this.owner = owner;
    }
    
    public final ProgramFragment.ExpandableAdapter owner;
}
