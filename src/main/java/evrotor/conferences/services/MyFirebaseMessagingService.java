/*
 * Turns each Firebase data message into a system notification and passes refreshed device tokens
 * to DeviceTokenRegistrar. onMessageReceived reads the "message" and "type" fields and hands them
 * to showNotification, which builds and posts the notification. Announcements also raise a local
 * "NotificationsChanged" broadcast so in-app listeners can refresh.
 */
package evrotor.conferences.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.agenda.DeviceTokenRegistrar;

import app.util.DateFormatter;

import java.util.Random;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import evrotor.conferences.R;
import evrotor.conferences.activities_fragments.MainActivity;
import evrotor.conferences.managers.MyApplication;

import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // Called for each incoming push message
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            // getData() is a string map; optString returns a non-null string even for a missing
            // key, so the equals check below cannot throw.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            String message = jsonObject.optString("message");
            String type = jsonObject.optString("type");

            // The type goes in as the second argument, which showNotification uses as the channel
            // name, not as the visible title.
            showNotification(message, type);

            if(type.equals("announcement"))
            {
                // Sent only after the notification is posted, through the application context, to
                // in-process receivers of "NotificationsChanged".
                LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(new Intent("NotificationsChanged"));
            }

        } catch (Exception ex) {

            // Any parse or posting failure is only logged, and the message is dropped.
            Log.d("faild", String.valueOf(ex.getLocalizedMessage()));
        }
    }



    // Called with a new registration token
    @Override
    public void onNewToken(String registrationId) {

        Log.e("NEW_TOKEN", registrationId);
        if (registrationId!= null) {
            DeviceTokenRegistrar.registerDeviceToken(getApplicationContext(), registrationId);

        }
        else {
            Log.e("registerd", "could not registerd cause registrationId is null registrationId=" + registrationId);
        }

    }


    public final void showNotification(String msg, String title) {

        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A random id keeps each message as its own notification instead of replacing the last
        // one. It is also the PendingIntent request code, so each notification keeps its own
        // intent.
        int notificationId = new Random().nextInt();

        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, launchIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(DateFormatter.getNotificationIcon())
                .setContentTitle("Reminder")
                .setContentText(msg)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setSound(uri).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent);


        // setColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getResources().getColor(R.color.blue));
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created with the same id on every message, and the message type
            // becomes its name and description.
            NotificationChannel notificationChannel = new NotificationChannel(this.getString(R.string.channelID),title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(title);
            notificationManager.createNotificationChannel(notificationChannel);
            // From Android O the builder must carry a channel id, here the one just created.
            builder.setChannelId(this.getString(R.string.channelID));
        }
        notificationManager.notify(notificationId, builder.build());
    }
}
