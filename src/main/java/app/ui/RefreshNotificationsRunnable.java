/*
 * Fetches notifications for the home screen and rebinds its horizontal strip. Both callbacks count
 * the load as finished, take the shared notifications list into the fragment, and substitute a
 * single placeholder Event when it is empty, so the strip always has at least one item. Success
 * always installs the new adapter; error attaches it only when the list has none yet.
 */
package app.ui;

import android.view.View;

import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ResponseCallback;
import app.adapter.NotificationAdapter;
import app.conference.model.Event;

import java.util.ArrayList;

public class RefreshNotificationsRunnable implements Runnable {
	public final HomeFragment home;

	public RefreshNotificationsRunnable(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void run() {
        ConferenceApi.getInstance(home.getActivity()).getNotifications(false, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Counted before the data is applied, so progress may be dismissed before the rest
                // of this callback fills the strip.
                HomeFragment.onLoadTaskFinished(home);

                // The notifications come from the notifications field of the shared data.
                home.notifications = ConferenceData.getInstance().notifications;
                // The placeholder goes into a fresh list, so the shared list in ConferenceData
                // stays empty.
                if (home.notifications.size() == 0) {
                    Event notification = new Event();
                    notification.body = "Notifications from the conference coordinator will appear here.";
                    home.notifications = new ArrayList<>();
                    home.notifications.add(notification);
                }
                // The adapter gets the strip's current width, which is 0 if the view has not been
                // laid out yet.
                home.notificationsAdapter = new NotificationAdapter(home.notifications, home.notificationsList.getWidth());
                home.notificationsList.setAdapter(home.notificationsAdapter);
                home.notificationsAdapter.notifyDataSetChanged();
                if (home.notifications.size() == 0) {
                    home.leftArrow.setVisibility(View.INVISIBLE);
                    home.rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    HomeFragment.updateNotificationArrows(home);
                }

                home.notificationsList.scrollTo(0,0);
            }

            @Override
            public void onError(Throwable e) {
                HomeFragment.onLoadTaskFinished(home);

                home.notifications = ConferenceData.getInstance().notifications;
                if (home.notifications.size() == 0) {
                    Event notification = new Event();
                    notification.body = "Notifications from the conference coordinator will appear here.";
                    home.notifications = new ArrayList<>();
                    home.notifications.add(notification);
                }
                home.notificationsAdapter = new NotificationAdapter(home.notifications, home.notificationsList.getWidth());
                // An adapter already attached from an earlier run stays in place; the new one is
                // attached only when none is set.
                if (home.notificationsList.getAdapter() == null) {
                    home.notificationsList.setAdapter(home.notificationsAdapter);
                }
                home.notificationsAdapter.notifyDataSetChanged();
                if (home.notifications.size() == 0) {
                    home.leftArrow.setVisibility(View.INVISIBLE);
                    home.rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    HomeFragment.updateNotificationArrows(home);
                }
            }
        });
    }
}
