package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import evrotor.conferences.managers.MyApplication;

/**
 * A fragment that hands the screens it opens to its host activity.
 */
public abstract class ActivityFragment extends Fragment {

    /**
     * Implemented by the host activity: shows the fragment in its container.
     */
    public interface Callbacks {
        /**
         * Receives the screen to show in the host's container.
         */
        void accept(Fragment fragment);
    }

    /**
     * Makes the application context, through which the stored conference is read, available
     * to code that runs outside an activity.
     */
    public static void init(Context context) {
        // Set only once. The application context outlives any activity passed in, so no activity
        // is kept alive.
        if (MyApplication.appContext == null) {
            MyApplication.appContext = context.getApplicationContext();
        }
    }
}
