/*
 * Wraps the default SharedPreferences, reading and writing the stored user's id, name,
 * credentials, role, token and chosen conference under fixed keys. Every instance works on the
 * same preferences file, so a value written through one instance is seen by all the others.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The logged-in user and the chosen conference, kept in the default SharedPreferences.
 */
public class UserPreferences {
    public SharedPreferences preferences;

    public UserPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a fresh wrapper on each call; nothing is cached.
     */
    public static UserPreferences getInstance(Context context) {
        return new UserPreferences(context);
    }

    /**
     * -1 while nobody has logged in.
     */
    public int getUserId() {
        // MainActivity counts any value above -1, including 0, as a stored user, provided there is
        // also a non-empty password and a role above 0.
        return preferences.getInt("userId", -1);
    }

    public void setUserId(int userId) {
        // apply() updates the in-memory value at once and writes it to disk in the background, so
        // a read straight afterwards already returns the new id.
        preferences.edit().putInt("userId", userId).apply();
    }

    /**
     * The full name, greeted on the conference list as "fullName".
     */
    public void setName(String name) {
        preferences.edit().putString("fullName", name).apply();
    }

    public void setUsername(String username) {
        preferences.edit().putString("username", username).apply();
    }

    public String getUserEmail() {
        // Unlike the password, a missing email comes back as null.
        return preferences.getString("email", null);
    }

    public void setUserEmail(String email) {
        preferences.edit().putString("email", email).apply();
    }

    public String getPassword() {
        // Defaults to the empty string rather than null, so MainActivity can call isEmpty() on it
        // directly.
        return preferences.getString("password", "");
    }

    public void setPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    public int getRoleId() {
        // Returns 0 when no role is stored, which keeps MainActivity on the login path.
        return preferences.getInt("roleId", 0);
    }

    public void setRoleId(int roleId) {
        preferences.edit().putInt("roleId", roleId).apply();
    }

    public void setUserToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    /**
     * The chosen conference's code (CONFERENCE_CODE), sent to the server as its id.
     */
    public int getConferenceId() {
        // Returns 0 until a conference has been stored.
        return preferences.getInt("conferenceId", 0);
    }

    public void setConferenceId(int conferenceId) {
        preferences.edit().putInt("conferenceId", conferenceId).apply();
    }
}
