/*
 * Settings screen whose logout button is handled by UnsubscribeClickListener. The static logout
 * clears the stored user preferences and writes default login values back. It then resets the
 * conference data lists and replaces the whole task with LoginActivity, finishing the current
 * activity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.agenda.ConferenceData;
import app.util.UserPreferences;
import evrotor.conferences.R;
import evrotor.conferences.activities_fragments.LoginActivity;
import evrotor.conferences.managers.MyApplication;

public class SettingsFragment extends Fragment {
    public View rootView;

    /**
     * Static and given the fragment, which must still be attached, because getActivity is used to
     * build the intent and to finish.
     */
    public static void logout(SettingsFragment fragment) {
        Log.i("f", "clearAllPrefs");
        UserPreferences.getInstance(MyApplication.appContext).preferences.edit().clear().apply();

        // After the full clear, the user id and conference id are written back as 0, and the token
        // and email as empty strings.
        UserPreferences.getInstance(MyApplication.appContext).setUserId(0);
        UserPreferences.getInstance(MyApplication.appContext).setUserToken("");
        UserPreferences.getInstance(MyApplication.appContext).setUserEmail("");
        UserPreferences.getInstance(MyApplication.appContext).setConferenceId(0);

        ConferenceData.getInstance().initLists();
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities, so Back from the login screen
        // does not return into the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        rootView.findViewById(R.id.fragment_settings_logout).setOnClickListener(new UnsubscribeClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
