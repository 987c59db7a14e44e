/*
 * Binds to ScheduleService and uses it to set and cancel one-shot alarms that start NotifyService
 * for a lecture. bind() must come before scheduleNotification, and the service field becomes
 * non-null only when the asynchronous connection callback runs, so scheduling right after bind()
 * throws a NullPointerException. Each alarm's PendingIntent uses the lecture id as its request
 * code, which is how cancelNotification finds it again.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.Html;

import app.conference.model.Lecture;
import evrotor.conferences.services.NotifyService;
import evrotor.conferences.services.ScheduleService;

public class ScheduleServiceManager {
    public Context context;
    /**
     * Set true as soon as bindService is called, not when the connection arrives; unbind() checks
     * it so it only unbinds once.
     */
    public boolean bound;
    public ScheduleService service;

    /**
     * Scheduling the same lecture again replaces its alarm: the same request code with
     * FLAG_CANCEL_CURRENT cancels the earlier PendingIntent first.
     */
    public void scheduleNotification(long alarmTime, Lecture lecture) {
        ScheduleService scheduleService = this.service;
        AlarmManager alarmManager = (AlarmManager) scheduleService.getSystemService(Context.ALARM_SERVICE);
        Intent notifyIntent = new Intent(scheduleService, NotifyService.class);
        notifyIntent.putExtra("com.blundell.tut.service.INTENT_NOTIFY", true);
        // Html.fromHtml strips the markup from the lecture details, so the title extra is plain
        // text.
        notifyIntent.putExtra("Title", Html.fromHtml(lecture.details).toString());

        // alarmTime is passed as an absolute wall-clock time in milliseconds for RTC, not as an
        // offset.
        alarmManager.set(
                AlarmManager.RTC,
                alarmTime,
                PendingIntent.getService(scheduleService,
                        lecture.lectureId,
                        notifyIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Cancels the alarm that scheduleNotification set for this lecture; its request code is the
     * lecture id.
     */
    public void cancelNotification(int lectureId) {
        // PendingIntent matching ignores extras, so this bare NotifyService intent with the same
        // request code matches the one set by scheduleNotification.
        PendingIntent pendingIntent = PendingIntent.getService(context, lectureId,
                new Intent(context, NotifyService.class), 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    public ScheduleServiceManager(Context context) {
        this.context = context;
    }

    public void bind() {
        this.context.bindService(
                new Intent(this.context,
                        ScheduleService.class),
                this.connection,
                Context.BIND_AUTO_CREATE
        );
        this.bound = true;
    }

    public void unbind() {
        if (this.bound) {
            this.context.unbindService(this.connection);
            this.bound = false;
        }
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            // The binder must be a ScheduleService.ScheduleBinder; its service reference is what
            // scheduleNotification uses.
            service = ((ScheduleService.ScheduleBinder) serviceBinder).service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the connection drops; bound stays true, so unbind() still calls
            // unbindService afterwards.
            service = null;
        }
    };
}
