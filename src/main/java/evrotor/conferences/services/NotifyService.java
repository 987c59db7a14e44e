/*
 * Posts a one-off "Reminder" notification when started with the notify flag, then stops itself.
 * onCreate makes sure the app's channel exists before onStartCommand posts to it. Binding returns
 * a binder that declares no members.
 */
package evrotor.conferences.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.util.DateFormatter;

import java.util.Random;

import androidx.core.app.NotificationCompat;

import evrotor.conferences.R;
import evrotor.conferences.activities_fragments.MainActivity;

public class NotifyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // From Android O, notifications need a channel; reminders post on the app's channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.channelID), "Reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // The flag defaults to false, so a start intent without it posts nothing and does not stop
        // the service.
        boolean hasNotify = intent.getBooleanExtra(
                "com.blundell.tut.service.INTENT_NOTIFY", false);

        if (hasNotify) {

            // The "Title" extra becomes the body text; the shown title is always "Reminder".
            String msg = intent.getStringExtra("Title");


            // The builder's setters below may run in any order until build() is called.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.channelID));
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);



            // Used both as the notification id and as the PendingIntent request code, so
            // successive reminders do not replace each other.
            int notificationId = new Random().nextInt();

            builder.setSmallIcon(DateFormatter.getNotificationIcon());
            builder.setAutoCancel(true);
            builder.setColor(getResources().getColor(R.color.blue));
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSound(uri);

            builder.setContentIntent(PendingIntent.getActivity(this, notificationId, new Intent(this, MainActivity.class), PendingIntent.FLAG_ONE_SHOT));
            builder.setVibrate(null);
            builder.setContentTitle("Reminder");
            builder.setContentText(msg);
            ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, builder.build());

            // Stops only after posting. START_NOT_STICKY below keeps the system from recreating
            // the service once it is killed.
            this.stopSelf();
        }

        return START_NOT_STICKY;
    }

    /**
     * Created with each service instance and returned unchanged by every onBind.
     */
    public final IBinder binder = new NotifyBinder();

    public class NotifyBinder extends Binder {
    }

}
