/*
 * Moves ProgramFragment's day selection one step forward or back when SwipeListener reports a
 * swipe. Each move scrolls the day strip, selects the day, updates the adapter highlight and
 * refreshes the arrows. The current position is found by looking up currentDay in dayLabels.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import gesture.SwipeListener;

public class SwipeNavigationListener extends SwipeListener {

    public final ProgramFragment owner;

    public SwipeNavigationListener(ProgramFragment programFragment, Context context) {
        super(context);
        this.owner = programFragment;
    }

    @Override
    public void goToNext() {
        int currentIndex = this.owner.dayLabels.indexOf(owner.currentDay);
        // Moves only when a later day exists; with three days and index 2, nothing changes. If
        // currentDay is absent, indexOf gives -1 and the first day is chosen.
        if (currentIndex < this.owner.dayLabels.size() - 1) {
            this.owner.dayList.getLayoutManager().smoothScrollToPosition(this.owner.dayList, null, currentIndex + 1);
            owner.selectDay(this.owner.dayLabels.get(currentIndex + 1));
            owner.dayAdapter.setSelectedDay(currentIndex + 1);
            ProgramFragment.updateArrowVisibility(owner);

        }
        Log.v("dic", "left");
    }

    @Override
    public void goToPrevious() {
        int currentIndex = this.owner.dayLabels.indexOf(owner.currentDay);
        // Index 0 or a missing day (-1) leaves the selection unchanged.
        if (currentIndex > 0) {
            this.owner.dayList.getLayoutManager().smoothScrollToPosition(this.owner.dayList, null, currentIndex - 1);
            owner.selectDay(this.owner.dayLabels.get(currentIndex - 1));
            owner.dayAdapter.setSelectedDay(currentIndex - 1);
            ProgramFragment.updateArrowVisibility(owner);

        }
        Log.v("dic", "right");
    }
}
