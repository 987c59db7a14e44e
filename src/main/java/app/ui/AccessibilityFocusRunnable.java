package app.ui;

/**
 * Posted to move accessibility focus onto the conference name view.
 */
public class AccessibilityFocusRunnable implements Runnable {
    public final HomeFragment owner;

    public AccessibilityFocusRunnable(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    public void run() {
        // Event type 8 is view focused.
        this.owner.conferenceNameView.sendAccessibilityEvent(8);
    }
}
