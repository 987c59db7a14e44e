/*
 * Response callback for MainActivity. On success it builds an intent for
 * SelectedConferenceActivity, puts the result map in the "Conferences" extra and hands the intent
 * to launchAfterDelay. Errors are ignored.
 */
package app.ui;

import android.content.Intent;

import app.agenda.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import evrotor.conferences.activities_fragments.MainActivity;
import evrotor.conferences.activities_fragments.SelectedConferenceActivity;

public class MainConferenceCallback implements ResponseCallback {
    
    @Override
    public void onSuccess(Object result) {
        Intent intent = new Intent(this.mainActivity, SelectedConferenceActivity.class);
        // With both flags set, the new
        // screen replaces the whole task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The cast needs result to be a Map, and the HashMap copy gives putExtra a Serializable
        // value.
        intent.putExtra("Conferences", new HashMap((Map) result));
        this.mainActivity.launchAfterDelay(intent);
    }
    
    @Override
    public void onError(Throwable throwable) {
        
    }
    
    public MainConferenceCallback(MainActivity activity) {
        this.mainActivity = activity;
    }
    
    public final MainActivity mainActivity;
}
