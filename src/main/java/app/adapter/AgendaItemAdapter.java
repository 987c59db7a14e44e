/*
 * Lists the user's agenda lectures in a ListView. SessionItemBinder builds each row, and this
 * adapter then fills in the time range, the reminder state and a remove button. The adapter also
 * takes the row buttons' callbacks. Toggling a reminder schedules or cancels it through
 * ReminderManager. Toggling agenda membership removes a lecture whose programItem is null from
 * AgendaStorage and from this adapter's list. When the last lecture goes, the listener, which must
 * then be a HomeFragment, is told to show an empty agenda.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.agenda.AgendaStorage;
import app.conference.model.Lecture;
import app.listener.AgendaListener;
import app.listener.ItemActionListener;
import app.util.collect.ReminderManager;
import app.ui.HomeFragment;
import app.ui.SessionItemBinder;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import evrotor.conferences.R;

public class AgendaItemAdapter extends BaseAdapter implements ItemActionListener {

    public AppCompatActivity activity;
    public List<Lecture> items;
    public AgendaListener listener;


    public AgendaItemAdapter(AppCompatActivity activity, Fragment fragment, List<Lecture> items, AgendaListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Lecture item = items.get(position);
        SessionItemBinder itemBinder = new SessionItemBinder();
        // bindSession inflates or reuses convertView and fills itemBinder.holder, which the
        // following lines rely on.
        convertView = itemBinder.bindSession(activity, this, LayoutInflater.from(parent.getContext()), convertView, item, false);
        // hour format
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // Both formats use the same fixed zone, so times show in that zone whatever the device's
        // zone is.
        timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        // Gives two lines: a range such as "09:00 - 10:30", then the day in "MMM dd yyyy" form,
        // taken from the end date.
        String timeText = timeFormat.format(item.startDate) + " - " + timeFormat.format(item.endDate) + "\n" + dateFormat.format(item.endDate);
        itemBinder.holder.dateView.setText(timeText);

        // The reminder button is selected exactly when the lecture has a reminder entry. Both
        // branches are set because the row may be a recycled view.
        if (item.entry != null) {
            itemBinder.holder.reminderButton.setSelected(true);
        } else {
            itemBinder.holder.reminderButton.setSelected(false);
        }
        // Every row here is already on the agenda, so the add button is always selected and shows
        // the minus icon.
        itemBinder.holder.addButton.setSelected(true);
        itemBinder.holder.addButton.setImageResource(R.drawable.minus_item);


        itemBinder.updateAccessibility();

        return convertView;
    }

    @Override
    public void toggleReminder(ImageButton button, Lecture item) {
        String textAccessibility;
        // The button's selected state decides the action, so it must match the reminder state that
        // getView set from item.entry.
        if (button.isSelected()) {
            ReminderManager.cancelReminder(item);
            ToastUtils.show(activity, activity.getResources().getString(R.string.success_alert_removed));
            button.setSelected(false);
            textAccessibility = "add reminder to item";
        } else {
            ReminderManager.scheduleReminder(item);
            ToastUtils.show(activity, activity.getResources().getString(R.string.success_alert_added));
            button.setSelected(true);
            textAccessibility = "Delete item reminder";
        }

        button.setContentDescription(textAccessibility);

        this.notifyDataSetChanged();
    }

    @Override
    public void toggleAgenda(ImageButton button, Lecture item) {

        // Only a lecture whose programItem is null is removed. For any other lecture the tap
        // changes nothing here.
        if (item.programItem == null) {
            AgendaStorage.removeFromAgenda(item);
            button.setSelected(false);
            // Removes the lecture from the list object the caller passed in, so that caller's list
            // shrinks too.
            items.remove(item);
            button.setContentDescription("add item to agenda");
            ToastUtils.show(activity, "Deleted successfully");
            this.notifyDataSetChanged();
            // The cast needs the listener to be a HomeFragment; any other AgendaListener throws
            // ClassCastException here.
            if (items.size() == 0) {
                ((HomeFragment) listener).showAgenda(new ArrayList<>());
            }
        }
    }

}
