/*
 * List adapter for conference notifications, where each row shows the event body and its end date.
 * When the current conference is authorized, both the edit button and a click on the row hand the
 * event to the notifications fragment for editing. Rows are recycled through a holder kept in the
 * view tag. Button visibility and both listeners are set again on every bind, so a recycled row
 * never keeps the edit state of the event it showed before.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.agenda.ConferenceData;
import app.conference.model.Event;
import app.ui.NotificationsFragment;
import app.ui.TextViewUtils;
import app.util.DateFormatter;

import java.util.List;

import evrotor.conferences.R;

public class NotificationsAdapter extends BaseAdapter {
    public final NotificationListener listener;
    public List<Event> notifications;

    /**
     * The click handlers cast the listener back to NotificationsFragment, so the fragment passed
     * here must implement NotificationListener; the activity argument is not stored.
     */
    public NotificationsAdapter(Activity activity, List<Event> notifications, NotificationsFragment listener) {
        this.notifications = notifications;
        this.listener = listener;
    }

    public interface NotificationListener {
        void openEditNotification(Event note);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView still index into it directly.
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification_item, parent, false);
            holder = new NotificationViewHolder();
            holder.text = convertView.findViewById(R.id.list_notification_txt);
            holder.date = convertView.findViewById(R.id.list_notification_date);
            holder.container = convertView.findViewById(R.id.list_notification_item_container);
            holder.editButton = convertView.findViewById(R.id.list_notification_item_edit);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        final Event notification = notifications.get(position);
        holder.text.setText(notification.body);
        // The visible date uses an abbreviated month name, the day, the year and a 12-hour time
        // with an AM/PM marker.
        holder.date.setText(DateFormatter.format(notification.endDate, "MMM dd, yyyy, hh:mm a"));

        View.OnClickListener rowListener;
        // Authorization is read from the global conference data on each bind, so rows bound after
        // it changes show the new state.
        if (ConferenceData.getInstance().getConference().authorized) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NotificationsFragment) NotificationsAdapter.this.listener).openEditNotification(notification);
                }
            });
            // The row click and the edit button open the editor for the same event, which is
            // captured as a final local variable.
            rowListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NotificationsFragment) NotificationsAdapter.this.listener).openEditNotification(notification);
                }
            };
        } else {
            // INVISIBLE keeps the button's space in the layout, and clearing both listeners stops
            // a recycled row from keeping an earlier edit action.
            holder.editButton.setVisibility(View.INVISIBLE);
            holder.editButton.setOnClickListener(null);
            rowListener = null;
        }


        holder.container.setOnClickListener(rowListener);

        StringBuilder description = new StringBuilder();
        TextViewUtils.appendText(holder.text, description, " updated on ");
        // The spoken description uses the full month name, unlike the visible short form, and
        // follows the body text and the " updated on " separator.
        holder.text.setContentDescription(description.append(DateFormatter.format(notification.endDate, "MMMM dd, yyyy, hh:mm a")).toString());

        return convertView;
    }


    private class NotificationViewHolder {
        private TextView text, date;
        private View container, editButton;
    }
}
