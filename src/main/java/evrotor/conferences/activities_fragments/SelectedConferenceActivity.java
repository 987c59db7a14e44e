package evrotor.conferences.activities_fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import app.agenda.ConferenceApi;
import app.agenda.ResponseCallback;
import app.conference.model.Conference;

import e.g_2;
import e.u_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evrotor.conferences.R;

/**
 * Activity to hold SelectConferenceFragment.
 */
public class SelectedConferenceActivity extends g_2 {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //hide actionbar.
        e.a_2 actionBar = r();
        ((u_2) actionBar).e.setTitle("");
        actionBar.c(false);
        u_2 decorActionBar = (u_2) actionBar;
        // Applies the hide only once, using the flag q as a guard.
        if (!decorActionBar.q) {
            decorActionBar.q = true;
            decorActionBar.h(false);
        }

        //prohibit screen from locking
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_selected_conference);
        final SelectConferenceFragment fragment = (SelectConferenceFragment) m().c(R.id.frame_selected_conference);
        Bundle extras = getIntent().getExtras();

        //if we have conferences given via intent extras, we'll use these fetched conferences.
        if (extras != null) {
            // The extra must be the grouped conference map; if the key is missing it yields null
            // and the fragment shows its empty view.
            HashMap<String, ArrayList<Conference>> conferences = (HashMap<String, ArrayList<Conference>>) extras.getSerializable("Conferences");
            fragment.showConferences(conferences);
        } else {
            //if not, we'll send a request to the server for a fresh list.
            ConferenceApi conferenceApi = ConferenceApi.getInstance(this);
            ResponseCallback responseCallback = new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    Map<String, ArrayList<Conference>> resultMap = (Map<String, ArrayList<Conference>>) result;
                    // The result is copied into a HashMap because showConferences takes a HashMap.
                    HashMap<String, ArrayList<Conference>> resultObject = new HashMap<>(resultMap);
                    fragment.showConferences(resultObject);
                }

                // On failure nothing is shown; the fragment's network receiver retries later while
                // the list is still empty.
                @Override
                public void onError(Throwable e) {

                }
            };
            conferenceApi.listConferences(true, responseCallback);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selected_conference, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
