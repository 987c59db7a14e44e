package evrotor.conferences.activities_fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import app.agenda.ConferenceApi;
import app.agenda.ResponseCallback;
import app.conference.model.Conference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evrotor.conferences.R;

/**
 * Activity to hold SelectConferenceFragment.
 */
public class SelectedConferenceActivity extends AppCompatActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //hide actionbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();

        //prohibit screen from locking
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_selected_conference);
        final SelectConferenceFragment fragment = (SelectConferenceFragment) getSupportFragmentManager().findFragmentById(R.id.frame_selected_conference);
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
                    fragment.showConferences(new HashMap<>(resultMap));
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
