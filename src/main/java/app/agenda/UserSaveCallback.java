/*
 * Turns the login reply into stored preferences and a success or error signal for the wrapped
 * callback. The username saved is the one given to login, not a value from the reply, and a
 * success field is checked before any error fields.
 */
package app.agenda;

import org.json.JSONObject;

import app.util.UserPreferences;

import evrotor.conferences.managers.MyApplication;

/**
 * Handles the login reply: on success 1 stores the user id, name, e-mail, role id and given
 * username, then reports success.
 */
public class UserSaveCallback implements ResponseCallback {
    public final String username;
    public final ResponseCallback callback;
    public final ConferenceApi api;

    public UserSaveCallback(ConferenceApi api, String username, ResponseCallback responseCallback) {
        this.api = api;
        this.username = username;
        callback = responseCallback;
    }

    @Override
    public void onSuccess(Object response) {
        // A null reply calls neither callback method, and any other reply must be a JSONObject for
        // the cast.
        if (response != null) {
            JSONObject obj = (JSONObject) response;
            if (obj.opt("success") != null) {
                // success 1 stores the user; any other value is reported as an error.
                if (obj.optInt("success") == 1) {
                    // userid is parsed first, so a non-numeric id throws NumberFormatException
                    // before any field is saved.
                    UserPreferences.getInstance(MyApplication.appContext).setUserId(Integer.parseInt(obj.optString("userid")));
                    UserPreferences.getInstance(MyApplication.appContext).setName(obj.optString("name"));
                    UserPreferences.getInstance(MyApplication.appContext).setUsername(username);
                    UserPreferences.getInstance(MyApplication.appContext).setUserEmail(obj.optString("email"));
                    UserPreferences.getInstance(MyApplication.appContext).setRoleId(obj.optInt("roleid"));
                    callback.onSuccess(null);
                } else {
                    callback.onError(null);
                }
            } else if (obj.has("errorMessage") && obj.has("errorCode")) {
                String errorMessage = obj.optString("errorMessage");
                ConferenceApi.showErrorDialog(api, errorMessage);
                callback.onError(null);
            } else {
                callback.onError(null);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        callback.onError(throwable);
    }
}
