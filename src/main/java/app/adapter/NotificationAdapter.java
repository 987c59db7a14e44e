/*
 * Shows notification events as fixed-width cards in a RecyclerView. Each card holds the event's
 * body text, which can scroll inside its view. When an event has an end date, the card shows that
 * date in a fixed time zone and reveals a clock button. Its spoken description is then the message
 * text followed by a long-form date. Without an end date, the date text is cleared and the clock
 * is hidden.
 */
package app.adapter;

import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.conference.model.Event;
import app.ui.TextViewUtils;
import app.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import evrotor.conferences.R;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Event> notifications;
    /**
     * Width in pixels applied to every card's layout params.
     */
    public int width;

    public NotificationAdapter(ArrayList<Event> notifications, int width) {
        this.notifications = notifications;
        this.width = width;
    }


    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView message;
        public TextView dateText;
        public ImageButton clockButton;

        public NotificationViewHolder(View view) {
            super(view);

            message = view.findViewById(R.id.text_v_notification);
            // ScrollingMovementMethod lets a long message scroll inside its TextView rather than
            // being cut off.
            message.setMovementMethod(new ScrollingMovementMethod());
            dateText = view.findViewById(R.id.text_v_date);
            clockButton = view.findViewById(R.id.btn_clock);

        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View notificationView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_in_home, parent, false);
        // The cell gets the fixed width and MATCH_PARENT as its height.
        notificationView.setLayoutParams(new  LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        return new NotificationViewHolder(notificationView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder notifyViewHolder = (NotificationViewHolder) holder;
        Event notification = notifications.get(position);
        notifyViewHolder.message.setText(notification.body);

        // Only the visible date uses this pattern and zone; the spoken date goes through
        // DateFormatter with its own pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        //Presence of date triggers presence of clock button
        if (notification.endDate != null) {
            notifyViewHolder.dateText.setText(dateFormat.format(notification.endDate));
            notifyViewHolder.clockButton.setVisibility(View.VISIBLE);
            StringBuilder description = new StringBuilder();
            // appendText builds the start of the description from the message view and the "
            // updated on " joiner, and the long-form date is then appended to it.
            TextViewUtils.appendText(notifyViewHolder.message, description, " updated on ");
            notifyViewHolder.message.setContentDescription(description.append(DateFormatter.format(notification.endDate, "MMMM dd, yyyy, hh:mm a")).toString());
        } else {
            // Without a date, the description is just the message text, and a recycled cell's date
            // text is cleared.
            notifyViewHolder.message.setContentDescription(notifyViewHolder.message.getText());
            notifyViewHolder.dateText.setText("");
            // INVISIBLE rather than GONE keeps the button's space, so cards line up whether or not
            // they have a date.
            notifyViewHolder.clockButton.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public int getItemCount() {
        // Reads the current list size, so the list must not be null.
        return notifications.size();
    }
}
