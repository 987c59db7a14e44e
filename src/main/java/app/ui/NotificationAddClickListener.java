package app.ui;

import android.view.View;

import evrotor.conferences.R;

/**
 * Opens NewNotificationFragment in the container and adds it to the back stack under its class
 * name.
 */
public class NotificationAddClickListener implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
        n0.k_2 fragmentManager = (n0.k_2) notificationsFragment.o().m();
        n0.b_2 transaction = new n0.b_2(fragmentManager);
        n0.f_2 newNotificationFragment = new NewNotificationFragment();
        transaction.p(R.id.container, newNotificationFragment, NewNotificationFragment.class.getSimpleName());
        // Using the class name as the back stack name lets this entry be found by that name later.
        transaction.c(NewNotificationFragment.class.getSimpleName());
        transaction.d();
    }
    
    public NotificationAddClickListener(NotificationsFragment notificationsFragment) {
        this.notificationsFragment = notificationsFragment;
    }
    
    public final NotificationsFragment notificationsFragment;
}
