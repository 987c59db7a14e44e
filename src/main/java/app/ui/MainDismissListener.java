/*
 * When the dialog is dismissed, sets MainActivity's playServicesAvailable to true, then starts any
 * pending intent and finishes MainActivity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import evrotor.conferences.activities_fragments.MainActivity;

public class MainDismissListener implements DialogInterface.OnDismissListener {
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        mainActivity.playServicesAvailable = true;
        Intent intent = this.mainActivity.pendingIntent;
        // With no pending intent, MainActivity stays open and only the flag changes.
        if (intent != null) {
            this.mainActivity.startActivity(intent);
            this.mainActivity.finish();
        }
    }
    
    public MainDismissListener(MainActivity activity) {
        this.mainActivity = activity;
    }
    
    public final MainActivity mainActivity;
}
