// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), which no registry serves here:
// the type of a received notification handed to OneSignal.NotificationReceivedHandler.
package com.onesignal;

/**
 * Empty in this stub, unlike OneSignal's, which carries the notification's payload.
 */
public class OSNotification {
}
