// Stand-in for the OneSignal Android SDK 3.x (com.onesignal.OneSignal), which no registry serves here.
// No push service is contacted: init keeps the application context, and the device's tags are kept
// on this machine in the SharedPreferences file "onesignal_tags".
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps tags only in the SharedPreferences file "onesignal_tags" and contacts no server, unlike
 * the OneSignal SDK, which registers the device and syncs tags with its service; tag calls made
 * before init() are logged and change nothing.
 */
public class OneSignal {

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {
        Context mContext;
        NotificationOpenedHandler mNotificationOpenedHandler;
        NotificationReceivedHandler mNotificationReceivedHandler;
        boolean mUnsubscribeWhenNotificationsAreDisabled;
        OSInFocusDisplayOption mDisplayOption;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            mDisplayOption = displayOption;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mNotificationOpenedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            mNotificationReceivedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            mUnsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            mInitBuilder = this;
            appContext = mContext == null ? null : mContext.getApplicationContext();
            log(LOG_LEVEL.DEBUG, "init");
        }
    }

    static Builder mInitBuilder;
    static Context appContext;
    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * The second argument, the on-screen log level, is ignored here.
     */
    public static void setLogLevel(LOG_LEVEL inLogCatLevel, LOG_LEVEL inVisualLogLevel) {
        logCatLevel = inLogCatLevel;
    }

    public static void sendTag(String key, String value) {
        SharedPreferences prefs = tags();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
            log(LOG_LEVEL.DEBUG, "sendTag " + key + "=" + value);
        }
    }

    public static void deleteTag(String key) {
        SharedPreferences prefs = tags();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
            log(LOG_LEVEL.DEBUG, "deleteTag " + key);
        }
    }

    /** Hands the device's current tags to the handler. */
    public static void getTags(GetTagsHandler handler) {
        SharedPreferences prefs = tags();
        JSONObject json = new JSONObject();
        if (prefs != null) {
            try {
                for (Map.Entry<String, ?> tag : prefs.getAll().entrySet()) {
                    json.put(tag.getKey(), tag.getValue());
                }
            } catch (JSONException e) {
                log(LOG_LEVEL.ERROR, e.toString());
            }
        }
        handler.tagsAvailable(json);
    }

    private static SharedPreferences tags() {
        if (appContext == null) {
            log(LOG_LEVEL.ERROR, "called before init(); ignored");
            return null;
        }
        return appContext.getSharedPreferences("onesignal_tags", Context.MODE_PRIVATE);
    }

    private static void log(LOG_LEVEL level, String message) {
        if (level.compareTo(logCatLevel) <= 0) {
            Log.println(level == LOG_LEVEL.ERROR ? Log.ERROR : Log.DEBUG, "OneSignal", message);
        }
    }
}
