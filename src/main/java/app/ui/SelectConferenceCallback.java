/*
 * Copies the conference map from a successful response into a HashMap and passes it to
 * SelectConferenceFragment.showConferences; on error nothing is shown or updated.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import app.agenda.ResponseCallback;
import evrotor.conferences.activities_fragments.SelectConferenceFragment;

public class SelectConferenceCallback implements ResponseCallback {
    public final SelectConferenceFragment fragment;

    public SelectConferenceCallback(SelectConferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        HashMap conferences = new HashMap((Map) result);
        fragment.showConferences(conferences);
    }

    @Override
    public void onError(Throwable error) {
    }
}
