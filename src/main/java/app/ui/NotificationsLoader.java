/*
 * Runnable posted by NotificationsFragment. It asks ConferenceApi for notifications and, in the
 * callback, writes the list view, its adapter and the notifications field back into that fragment.
 * Errors are ignored, so earlier contents stay in place.
 */
package app.ui;

import android.widget.ListView;

import app.adapter.NotificationsAdapter;
import app.agenda.ConferenceApi;
import app.agenda.ResponseCallback;

import java.util.ArrayList;

import evrotor.conferences.R;

/**
 * Fetches notifications and binds them to the list. The empty view shows while none are listed.
 */
public class NotificationsLoader implements Runnable {
    
    @Override
    public void run() {
        ConferenceApi.getInstance(this.notificationsFragment.getActivity()).getNotifications(true, new ResponseCallback() {
            public void onSuccess(Object result) {
                // The list and its empty view are looked up on every result, so this relies on
                // rootView being the fragment's current view.
                notificationsFragment.notificationList = notificationsFragment.rootView.findViewById(R.id.fragment_notification_lst);
                notificationsFragment.notificationList.setEmptyView(notificationsFragment.rootView.findViewById(android.R.id.empty));
                // A null result keeps any earlier adapter and leaves notifications unchanged, so
                // the network receiver can still retry.
                if (result != null) {
                    NotificationsFragment fragment = notificationsFragment;
                    // The raw cast needs result to be an ArrayList, and the fragment is passed in
                    // as the listener for edit taps.
                    NotificationsAdapter adapter = new NotificationsAdapter(fragment.getActivity(), (ArrayList) result, fragment);
                    fragment.notificationList.setAdapter(adapter);
                    notificationsFragment.notifications = (ArrayList) result;
                }
            
            }
            
            public void onError(Throwable throwable) {
            }
        });
    }
    
    public NotificationsLoader(NotificationsFragment notificationsFragment) {
        this.notificationsFragment = notificationsFragment;
    }
    
    public final NotificationsFragment notificationsFragment;
}
