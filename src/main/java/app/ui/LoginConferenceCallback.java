package app.ui;

import android.content.Intent;

import app.agenda.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import evrotor.conferences.activities_fragments.LoginActivity;
import evrotor.conferences.activities_fragments.SelectedConferenceActivity;

/**
 * After login, opens the conference screen with a copy of the returned map and closes the login
 * activity.
 */
public class LoginConferenceCallback implements ResponseCallback {
    
    @Override
    public void onSuccess(Object result) {
        Intent intent = new Intent(this.loginActivity, SelectedConferenceActivity.class);
        // Starts the conference screen in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The HashMap copy lets the extra be serialized, and result has to be a Map or the cast
        // throws.
        intent.putExtra("Conferences", new HashMap((Map) result));
        this.loginActivity.startActivity(intent);
        this.loginActivity.finish();
    }
    
    @Override
    public void onError(Throwable throwable) {
        
    }
    
    public LoginConferenceCallback(LoginActivity activity) {
        this.loginActivity = activity;
    }
    
    public final LoginActivity loginActivity;
}
