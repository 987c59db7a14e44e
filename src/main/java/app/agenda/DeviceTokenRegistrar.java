package app.agenda;

import android.content.Context;
import android.preference.PreferenceManager;

import com.onesignal.b2_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.UserPreferences;
import evrotor.conferences.managers.MyApplication;

public class DeviceTokenRegistrar {
    public static void registerDeviceToken(Context context, String deviceToken) {

        UserPreferences.getInstance(MyApplication.appContext).prefs.edit().putString("deviceToken", deviceToken).apply();
        PreferenceManager.getDefaultSharedPreferences(context);
        int userId = UserPreferences.getInstance(MyApplication.appContext).getUserId();
        String password = UserPreferences.getInstance(MyApplication.appContext).getPassword();
        int roleId = UserPreferences.getInstance(MyApplication.appContext).getRoleId();
        if (userId > -1 &&
                !password.isEmpty() &&
                roleId > 0) {

            // if logged in - tag this device with the current conference
            ActivityFragment.init(context);
            String conferenceId = String.valueOf(ConferenceData.getInstance().getConference().id);
            try {
                if (!b2_2.E("sendTag()")) {
                    JSONObject jsonObject = new JSONObject().put("ConferenceId", conferenceId);
                    b2_2.B(jsonObject, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
