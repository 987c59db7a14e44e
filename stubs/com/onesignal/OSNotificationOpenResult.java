// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), which no registry serves here:
// the type of an opened notification handed to OneSignal.NotificationOpenedHandler.
package com.onesignal;

/**
 * Empty here, while OneSignal's also holds the notification and the action taken.
 */
public class OSNotificationOpenResult {
}
