/*
 * List adapter for lecture sessions that leaves row inflation and view lookup to
 * SessionItemBinder. It then overwrites the time range, the toggle states and the visibility of
 * some views for this list. The adapter also acts as the binder's ItemActionListener, so the
 * agenda and reminder buttons call back here. Those callbacks add or remove the lecture through
 * AgendaStorage or ReminderManager, flip the button's selected state and confirm with a toast. The
 * selected state of each button decides which way its toggle goes.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import app.listener.ItemActionListener;
import app.agenda.AgendaStorage;
import androidx.appcompat.app.AppCompatActivity;
import app.conference.model.Lecture;
import app.util.collect.ReminderManager;
import app.ui.SessionItemBinder;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import evrotor.conferences.R;

public class SessionAdapter extends BaseAdapter implements ItemActionListener {
    public AppCompatActivity activity;
    public List<Lecture> sessions;

    public SessionAdapter(AppCompatActivity activity, List<Lecture> sessions) {
        this.sessions = sessions;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView still index into it directly.
        return sessions == null ? 0 : sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Lecture session = sessions.get(position);
        // A new binder is created on each call and its holder fields are used below, so
        // bindSession must fill binder.holder before returning.
        SessionItemBinder binder = new SessionItemBinder();
        convertView = binder.bindSession(activity, this, LayoutInflater.from(parent.getContext()), convertView, session, true);

        // Times and dates use the Asia/Jerusalem zone and English month names whatever the device
        // settings are. For example, a lecture from 09:00 to 10:30 shows "09:00 - 10:30" followed
        // by a line with the abbreviated month, day and year of its end date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        binder.holder.dateView.setText(timeFormat.format(session.startDate) + " - " + timeFormat.format(session.endDate) +
                "\n" + dateFormat.format(session.endDate));
        // A stored reminder entry marks the reminder button as selected, and toggleReminder reads
        // that state to decide whether to cancel or schedule.
        if (session.entry != null)
            binder.holder.reminderButton.setSelected(true);
        else
            binder.holder.reminderButton.setSelected(false);
        // A session counts as being in the agenda if it has either a lecture reference or a
        // program item, and toggleAgenda reads the selected state set here.
        if (session.lectureRef != null || session.programItem != null)
            binder.holder.addButton.setSelected(true);
        else
            binder.holder.addButton.setSelected(false);

        // This list hides the details view and the slider arrow, and updateAccessibility is called
        // only after all states above are set.
        binder.holder.detailsView.setVisibility(View.GONE);
        binder.holder.sliderArrow.setVisibility(View.INVISIBLE);
        binder.updateAccessibility();
        return convertView;


    }

    @Override
    public void toggleAgenda(ImageButton button, Lecture session) {
        // Selected means the lecture is currently in the agenda; a program item returns early, so
        // the button stays selected and no toast is shown.
        if (button.isSelected()) {
            // program items cannot be removed from the agenda
            if (session.programItem != null) {
                return;
            }
            AgendaStorage.removeFromAgenda(session);

            button.setSelected(false);
            button.setContentDescription("add item to agenda");

            ToastUtils.show(activity, "Deleted successfully");
        } else {
            // After the add, sortSessions is called with the lecture's session, so the new entry
            // is placed among that session's items.
            AgendaStorage.addToAgenda(session);
            AgendaStorage.sortSessions(session.session);
            button.setSelected(true);
            button.setContentDescription("Delete item from agenda");
            ToastUtils.show(activity, "Added successfully");
        }
    }

    @Override
    public void toggleReminder(ImageButton button, Lecture session) {
        // Selected means a reminder exists; the button state is flipped here directly instead of
        // being read back from session.entry.
        if (button.isSelected()) {
            ReminderManager.cancelReminder(session);
            button.setContentDescription("add reminder to item");
            button.setSelected(false);

            ToastUtils.show(activity, activity.getResources().getString(R.string.success_alert_removed));
        } else {
            ReminderManager.scheduleReminder(session);
            button.setSelected(true);
            button.setContentDescription("Delete item reminder");

            ToastUtils.show(activity, activity.getResources().getString(R.string.success_alert_added));
        }
    }
}
