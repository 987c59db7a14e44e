/*
 * When its animation ends, hides the owning ProgramFragment's flyingImage and shows a toast with
 * the success_alert_added string. Start and repeat events are ignored.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import app.util.ToastUtils;

import evrotor.conferences.R;

public class ScheduleAddSuccessListener implements Animation.AnimationListener {
    
    @Override
    public void onAnimationEnd(Animation animation) {
        owner.programFragment.flyingImage.setVisibility(View.GONE);
        ProgramFragment fragment = owner.programFragment;
        // The fragment's activity must be non-null when the animation ends, because both the toast
        // and the string lookup use it.
        ToastUtils.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.success_alert_added));
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        
    }
    
    public ScheduleAddSuccessListener(ProgramFragment.ExpandableAdapter owner) {
        this.owner = owner;
    }
    
    public final ProgramFragment.ExpandableAdapter owner;
}
