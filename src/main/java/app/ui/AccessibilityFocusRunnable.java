/*
 * Announces the owning HomeFragment's conference name view to accessibility services by sending a
 * view-focused event each time it runs.
 */
package app.ui;

import android.view.accessibility.AccessibilityEvent;

public class AccessibilityFocusRunnable implements Runnable {
    public final HomeFragment owner;

    public AccessibilityFocusRunnable(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    public void run() {
        this.owner.conferenceNameView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
