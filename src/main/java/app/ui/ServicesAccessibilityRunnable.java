/*
 * Moves accessibility focus to the services screen title by sending a focus event from it;
 * ServicesFragment's view must already be set when it runs.
 */
package app.ui;

import android.view.accessibility.AccessibilityEvent;

import evrotor.conferences.R;

public class ServicesAccessibilityRunnable implements Runnable {
    public final ServicesFragment fragment;

    public ServicesAccessibilityRunnable(ServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.view.findViewById(R.id.fragment_services_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
