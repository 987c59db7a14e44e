/*
 * On click, removes the ConferenceId tag from this device's OneSignal record, then passes the held
 * SettingsFragment to SettingsFragment.logout. The tag is removed before logout runs.
 */
package app.ui;

import android.view.View;

import com.onesignal.OneSignal;

import app.agenda.ConferenceApi;
import app.util.UserPreferences;
import evrotor.conferences.managers.MyApplication;

public class UnsubscribeClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public UnsubscribeClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ConferenceApi.getInstance(fragment.getActivity());
        UserPreferences.getInstance(MyApplication.appContext).preferences.getString("deviceToken", null);

        OneSignal.deleteTag("ConferenceId");

        SettingsFragment.logout(fragment);
    }


}
