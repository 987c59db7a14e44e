/*
 * Asks the host activity to rebuild its options menu after the drawer fully opens or fully closes;
 * slide and state-change events are ignored.
 */
package app.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import evrotor.conferences.activities_fragments.NavigationDrawerFragment;

public class NavigationDrawerListener implements DrawerLayout.DrawerListener {
    public final NavigationDrawerFragment fragment;

    public NavigationDrawerListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerStateChanged(int newState) {}

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {}

    @Override
    public void onDrawerOpened(View drawerView) {
        // Until isDrawerReady() returns true the event is dropped, and it is not replayed later.
        if (!fragment.isDrawerReady()) {
            return;
        }
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (!fragment.isDrawerReady()) {
            return;
        }
        fragment.getActivity().invalidateOptionsMenu();
    }
}
