/*
 * Response callback for MenuActivity. On success it opens SelectedConferenceActivity with the
 * response map as the "Conferences" extra, then finishes MenuActivity. Errors do nothing.
 */
package app.ui;

import android.content.Intent;

import app.agenda.ResponseCallback;
import app.conference.model.Conference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.activities_fragments.SelectedConferenceActivity;

public class MenuConferenceCallback implements ResponseCallback {
    
    @Override
    public void onSuccess(Object result) {
        Intent intent = new Intent(this.menuActivity, SelectedConferenceActivity.class);
        // The new screen replaces the whole task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // result must be a Map for this cast, and because the HashMap copy is Serializable,
        // putExtra stores it as a serializable extra.
        HashMap<String,Object> conferences = new HashMap((Map) result);
        intent.putExtra("Conferences", conferences);
        this.menuActivity.startActivity(intent);
        // finish ends MenuActivity directly, in addition to the task clear requested by the flags.
        this.menuActivity.finish();
    }
    
    @Override
    public void onError(Throwable throwable) {
        
    }
    
    public MenuConferenceCallback(MenuActivity activity) {
        this.menuActivity = activity;
    }
    
    public final MenuActivity menuActivity;
}
