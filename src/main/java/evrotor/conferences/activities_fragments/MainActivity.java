package evrotor.conferences.activities_fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.agenda.ConferenceApi;
import app.ui.MainConferenceCallback;
import app.ui.MainDismissListener;
import app.util.UserPreferences;

import evrotor.conferences.R;

/**
 * Launcher splash: checks Google Play services, then sends a logged-in user to the conference
 * list and anyone else to the login screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * False while the Play services error dialog is up; MainDismissListener sets it when the
     * dialog goes.
     */
    public boolean playServicesAvailable;
    /**
     * The launch that waits for the Play services dialog to be dismissed.
     */
    public Intent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Only an error the user can resolve holds the launch back; the app runs on after the
        // dialog either way.
        if (resultCode != ConnectionResult.SUCCESS && apiAvailability.isUserResolvableError(resultCode)) {
            // 9000 is passed as the request code for the resolution activity the dialog can start.
            Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, 9000);
            // Set before show, so a dismissal at any time reaches the listener.
            dialog.setOnDismissListener(new MainDismissListener(this));
            dialog.show();
        } else {
            playServicesAvailable = true;
        }

        UserPreferences userPreferences = UserPreferences.getInstance(this);
        // Logged in: the same test DeviceTokenRegistrar uses.
        if (userPreferences.getUserId() > -1 && !userPreferences.getPassword().isEmpty() && userPreferences.getRoleId() > 0) {
            // The conferences are fetched at once; the splash stays up while the request runs.
            ConferenceApi.getInstance(this).listConferences(true, new MainConferenceCallback(this));
        } else {
            launchAfterDelay(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Starts the next screen once the splash has shown for a moment, or leaves it for
     * MainDismissListener while the Play services dialog is up.
     */
    public void launchAfterDelay(final Intent intent) {
        // Handler() binds to the looper of the thread running onCreate, so run executes on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playServicesAvailable) {
                    startActivity(intent);
                    // finish removes the splash, so Back does not return to it.
                    finish();
                } else {
                    // Only the most recent intent is kept.
                    pendingIntent = intent;
                }
            }
        }, 1500);
    }
}
