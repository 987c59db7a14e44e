/*
 * Click handler for the add button on the notifications screen; it replaces the activity's
 * container with a new NewNotificationFragment.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import evrotor.conferences.R;

public class NotificationAddClickListener implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
        // The fragment must be attached when the click arrives, because getActivity() supplies the
        // fragment manager.
        FragmentTransaction transaction = notificationsFragment.getActivity().getSupportFragmentManager().beginTransaction();
        Fragment newNotificationFragment = new NewNotificationFragment();
        transaction.replace(R.id.container, newNotificationFragment, NewNotificationFragment.class.getSimpleName());
        // The back-stack entry, named after the class, lets Back remove the new-notification
        // screen and restore the notifications list.
        transaction.addToBackStack(NewNotificationFragment.class.getSimpleName());
        transaction.commit();
    }
    
    public NotificationAddClickListener(NotificationsFragment notificationsFragment) {
        this.notificationsFragment = notificationsFragment;
    }
    
    public final NotificationsFragment notificationsFragment;
}
