/*
 * Shows the conference notifications list. onCreateView inflates the layout, connects the add
 * button to NotificationAddClickListener and posts a NotificationsLoader, which fetches the list
 * and binds it. Two local-broadcast receivers, active only between onResume and onPause, post a
 * new loader. "NotificationsChanged" always reloads, while "NetworkChanged" reloads only while
 * notifications is null or empty. The fragment also serves as the adapter's NotificationListener
 * and opens the edit screen for a tapped notification.
 */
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.NotificationsAdapter;
import app.conference.model.Event;
import app.agenda.ConferenceData;

import java.util.ArrayList;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

public class NotificationsFragment extends Fragment implements NotificationsAdapter.NotificationListener {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        rootView.findViewById(R.id.fragment_notification_add_notific).setOnClickListener(new NotificationAddClickListener(this));
        // The loader is posted to the main looper, so it runs on a later pass after onCreateView
        // has returned the view.
        new Handler().post(new NotificationsLoader(this));
        // The add button is visible only for an authorized conference; INVISIBLE keeps its layout
        // space when it is hidden.
        if (ConferenceData.getInstance().getConference().authorized) {
            rootView.findViewById(R.id.fragment_notification_add_notific).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.fragment_notification_add_notific).setVisibility(View.INVISIBLE);
        }
        return rootView;
    }
    
    @Override
    public void onPause() {
        // Unregisters both receivers, matching the registration done in onResume.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(networkChangedReceiver);
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(notificationsChangedReceiver);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(networkChangedReceiver, new IntentFilter("NetworkChanged"));
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(notificationsChangedReceiver, new IntentFilter("NotificationsChanged"));
        // super.onResume() runs after both receivers are registered, as super.onPause() does in onPause.
        super.onResume();
    }
    
    @Override
    public void openEditNotification(Event note) {
        // Replaces the container with EditNotificationFragment and passes the tapped Event as a
        // serializable argument; the back-stack entry lets Back return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment editNotificationFragment = new EditNotificationFragment();
        Bundle args = new Bundle();
        args.putSerializable("edit.notification.fragment.noticication", note);
        editNotificationFragment.setArguments(args);
        transaction.replace(R.id.container, editNotificationFragment, EditNotificationFragment.class.getSimpleName());
        transaction.addToBackStack(EditNotificationFragment.class.getSimpleName());
        transaction.commit();
    }
    
    public NotificationsFragment() {
        this.notificationsChangedReceiver = new BroadcastReceiver() {
            // Every change broadcast triggers a fresh load, whatever is already listed.
            public void onReceive(Context context, Intent intent) {
                new Handler().post(new NotificationsLoader(NotificationsFragment.this));
            }
        };
        this.networkChangedReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // notifications stays null until a load succeeds, so a network change retries only
                // when nothing has been loaded yet.
                if (notifications == null || notifications.size() == 0) {
                    new Handler().post(new NotificationsLoader(NotificationsFragment.this));
                }
            }
        };
    }
    
    /**
     * NotificationsLoader looks this up again on each successful fetch.
     */
    public ListView notificationList;
    
    /**
     * NotificationsLoader sets this after a non-null result, and the network receiver reads it.
     */
    public ArrayList<Event> notifications;
    
    public BroadcastReceiver networkChangedReceiver;
    
    public BroadcastReceiver notificationsChangedReceiver;
    
    public View rootView;
}
