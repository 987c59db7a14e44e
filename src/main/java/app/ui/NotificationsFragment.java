package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.NotificationsAdapter;
import app.conference.model.Event;
import app.agenda.ConferenceData;

import java.util.ArrayList;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

/**
 * Fragment that lists notifications. The add button is visible only for an authorized conference.
 */
public class NotificationsFragment extends n0.f_2 implements NotificationsAdapter.notificationsListener {
    
    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        rootView.findViewById(R.id.fragment_notification_add_notific).setOnClickListener(new NotificationAddClickListener(this));
        // Loading is posted to the handler so it runs after the view tree is returned.
        new Handler().post(new NotificationsLoader(this));
        if (ConferenceData.getInstance().getConference().authorized) {
            rootView.findViewById(R.id.fragment_notification_add_notific).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.fragment_notification_add_notific).setVisibility(View.INVISIBLE);
        }
        return rootView;
    }
    
    @Override
    public void X() {
        // Unregisters both receivers, matching the registration done in Y.
        r0.a_2 localBroadcastHelper = r0.a_2.a(MyApplication.appContext);
        localBroadcastHelper.d(networkChangedReceiver);
        r0.a_2 localBroadcastHelper2 = r0.a_2.a(MyApplication.appContext);
        localBroadcastHelper2.d(notificationsChangedReceiver);
        O = true;
    }
    
    @Override
    public void Y() {
        r0.a_2 localBroadcastHelper = r0.a_2.a(MyApplication.appContext);
        BroadcastReceiver broadcastReceiver = networkChangedReceiver;
        IntentFilter intentFilter = new IntentFilter("NetworkChanged");
        localBroadcastHelper.b(broadcastReceiver, intentFilter);
        r0.a_2 localBroadcastHelper2 = r0.a_2.a(MyApplication.appContext);
        BroadcastReceiver broadcastReceiver2 = notificationsChangedReceiver;
        IntentFilter intentFilter2 = new IntentFilter("NotificationsChanged");
        localBroadcastHelper2.b(broadcastReceiver2, intentFilter2);
        // O is set to true after both receivers are registered, as it is in X.
        O = true;
    }
    
    @Override
    public void openEditNotification(Event note) {
        n0.k_2 fragmentManager = (n0.k_2) o().m();
        n0.b_2 transaction = new n0.b_2(fragmentManager);
        n0.f_2 editNotificationFragment = new EditNotificationFragment();
        Bundle args = new Bundle();
        args.putSerializable("edit.notification.fragment.noticication", note);
        editNotificationFragment.g0(args);
        transaction.p(R.id.container, editNotificationFragment, EditNotificationFragment.class.getSimpleName());
        transaction.c(EditNotificationFragment.class.getSimpleName());
        transaction.d();
    }
    
    public NotificationsFragment() {
        // Any notification change reloads the list without conditions.
        this.notificationsChangedReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                new Handler().post(new NotificationsLoader(NotificationsFragment.this));
            }
        };
        this.networkChangedReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A network change reloads only when nothing has loaded yet.
                if (notifications == null || notifications.size() == 0) {
                    new Handler().post(new NotificationsLoader(NotificationsFragment.this));
                }
            }
        };
    }
    
    public ListView notificationList;
    
    public ArrayList<Event> notifications;
    
    public BroadcastReceiver networkChangedReceiver;
    
    public BroadcastReceiver notificationsChangedReceiver;
    
    public View rootView;
}
