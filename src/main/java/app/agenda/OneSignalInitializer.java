/*
 * Sets up OneSignal push: verbose logcat logging and no on-screen log, notifications shown as
 * system notifications even while the app is in focus, handlers that do nothing on receipt or
 * opening, and unsubscription whenever the user turns notifications off.
 */
package app.agenda;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class OneSignalInitializer {
	public static void init(Context context) {
		OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
		OneSignal.startInit(context)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
					@Override
					public void notificationReceived(OSNotification notification) {}
				})
				.setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
					@Override
					public void notificationOpened(OSNotificationOpenResult result) {}
				})
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
	}
}
