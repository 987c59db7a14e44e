/*
 * Saves the device token to the user preferences, then tags the device in OneSignal only when a
 * complete login is stored: a user id of 0 or more, a non-empty password and a role id above 0.
 * The tag "ConferenceId" carries the current conference code, the same key PushNotificationTask
 * filters on, so a device receives that conference's pushes.
 */
package app.agenda;

import android.content.Context;
import android.preference.PreferenceManager;

import com.onesignal.OneSignal;

import app.ui.ActivityFragment;
import app.util.UserPreferences;
import evrotor.conferences.managers.MyApplication;

public class DeviceTokenRegistrar {
    public static void registerDeviceToken(Context context, String deviceToken) {

        // The token is stored even when no one is logged in.
        UserPreferences.getInstance(MyApplication.appContext).preferences.edit().putString("deviceToken", deviceToken).apply();
        PreferenceManager.getDefaultSharedPreferences(context);
        int userId = UserPreferences.getInstance(MyApplication.appContext).getUserId();
        String password = UserPreferences.getInstance(MyApplication.appContext).getPassword();
        int roleId = UserPreferences.getInstance(MyApplication.appContext).getRoleId();
        if (userId > -1 &&
                !password.isEmpty() &&
                roleId > 0) {

            // if logged in - tag this device with the current conference
            ActivityFragment.init(context);
            // Before a conference is chosen there is none to tag; choosing one sends the tag.
            if (ConferenceData.getInstance().getConference() == null) return;
            // Example: conference code 42 is sent as the tag value "42".
            String conferenceId = String.valueOf(ConferenceData.getInstance().getConference().code);
            OneSignal.sendTag("ConferenceId", conferenceId);
        }
    }
}
