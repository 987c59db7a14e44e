/*
 * Displays one notification for editing. onCreate takes the Event out of the fragment arguments,
 * and onCreateView inflates the layout, fills the two date labels and the editable body from that
 * Event, then hands this fragment to the title, delete and save click listeners. The Event and the
 * inflated view stay in public fields for the fragment's lifetime.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.conference.model.Event;
import app.util.DateFormatter;
import evrotor.conferences.R;
import evrotor.conferences.view.ActionEditText;

public class EditNotificationFragment extends Fragment {
    public Event notification;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must hold a serialized Event under this key; with no arguments this call
        // throws, and onCreateView dereferences the field without a check.
        notification = (Event) getArguments().getSerializable("edit.notification.fragment.noticication");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_notification, container, false);
        TextView createdView = rootView.findViewById(R.id.fragment_edit_notification_create_date_value);
        // The created label shows the Event's startDate and the updated label its endDate, both in
        // a 12-hour pattern with an AM/PM marker.
        createdView.setText(DateFormatter.format(notification.startDate, "MMM dd, yyyy, hh:mm a"));
        TextView updatedView = rootView.findViewById(R.id.fragment_edit_notification_update_date_value);
        updatedView.setText(DateFormatter.format(notification.endDate, "MMM dd, yyyy, hh:mm a"));
        ActionEditText enterView = rootView.findViewById(R.id.fragment_edit_notification_enter_txt);
        enterView.setText(notification.body);
        rootView.findViewById(R.id.fragment_edit_notification_title).setOnClickListener(new BackClickListener(this));
        rootView.findViewById(R.id.fragment_edit_notification_delete).setOnClickListener(new DeleteNotificationClickListener(this));
        rootView.findViewById(R.id.fragment_edit_notification_save).setOnClickListener(new NotificationUpdateClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
