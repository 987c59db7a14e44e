package evrotor.conferences.activities_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.onesignal.OneSignal;

import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.conference.model.Conference;
import app.ui.SelectConferenceCallback;
import app.ui.TextViewUtils;

import app.util.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;


import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

/**
 * Fragment that display conferences by groups.
 * The conferences can be: Upcoming conferences, Past conferences and Happening now.
 * If the user clicks on a certain conference, the code of the chosen conference is kept in: UserPreferences,
 * and the user will be redirected to MenuActivity.
 * This Fragment is placed in SelectedConferenceActivity.
 */
public class SelectConferenceFragment extends Fragment  {
    public ConferenceListAdapter conferenceAdapter;
    public ExpandableListView conferencesList;
    public ImageView backButton;
    public HashMap<String, ArrayList<Conference>> conferencesByGroup;
    public View rootView;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_conference, container, false);

       // Greets the user by the stored full name; with none stored the text is the greeting
       // followed by a space.
       TextView nameTextView = rootView.findViewById(R.id.text_name_user);
        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        String fullName = UserPreferences.getInstance(MyApplication.appContext).preferences.getString("fullName", "");
        nameTextView.setText(getString(R.string.hi) + " " + fullName);

        conferencesList = rootView.findViewById(R.id.conferencesListView);
        conferencesByGroup = new HashMap<>();
        conferenceAdapter = new ConferenceListAdapter(getActivity(), inflater);

        conferencesList.setAdapter(conferenceAdapter);

        conferencesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Conference conference;
                // Group positions map to keys: 1 is upcoming, 2 is past and anything else is
                // current. The same mapping appears in getChildView and getChildrenCount and must
                // stay aligned in all three.
                if (groupPosition == 1) {
                    conference = conferencesByGroup.get(getString(R.string.upcoming)).get(childPosition);
                } else if (groupPosition == 2) {
                    conference = conferencesByGroup.get(getString(R.string.past)).get(childPosition);
                } else {
                    conference = conferencesByGroup.get(getString(R.string.current)).get(childPosition);
                }

                selectConference(conference);
                return true;
            }
        });
        return rootView;
    }


    @Override
    public void onPause() {
        // Unregistered on pause, matching the registration in onResume, so no network broadcast reaches
        // the fragment while it is not in the foreground.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(networkReceiver, new IntentFilter("NetworkChanged"));
        super.onResume();
        // Two seconds after resume, moves accessibility focus to the greeting so a screen reader
        // announces it once the screen has settled; this runs on the main thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.text_name_user).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };
        rootView.postDelayed(task, 2000);
    }

    /**
     * Called by the activity with the conferences to show.
     * @param conferences HashMap with all the available conferences.
     */
    public void showConferences(HashMap<String, ArrayList<Conference>> conferences) {
        this.conferencesByGroup = conferences;
        // Shows the empty view when the map is null or empty, or when all three lists are empty. A
        // non-empty map is keyed by the localized group names, so the lists are looked up by the
        // same string resources the adapter uses.
        if (conferencesByGroup == null
                || conferencesByGroup.isEmpty()
                || (conferencesByGroup.get(getString(R.string.upcoming)).isEmpty()
                    && conferencesByGroup.get(getString(R.string.past)).isEmpty()
                    && conferencesByGroup.get(getString(R.string.current)).isEmpty())) {
            rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            conferencesList.setVisibility(View.GONE);
        } else {
            rootView.findViewById(android.R.id.empty).setVisibility(View.GONE);
            conferencesList.setVisibility(View.VISIBLE);

        }
        conferenceAdapter.notifyDataSetChanged();
    }

    /**
     * On a network change, requests the conferences again if none are loaded yet.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Requests the list again only while nothing is loaded, so a loaded list is not
            // replaced on each network change.
            if ((conferencesByGroup == null) || (conferencesByGroup.size() == 0)) {
                ConferenceApi.getInstance(getActivity()).listConferences(true,
                        new SelectConferenceCallback(SelectConferenceFragment.this));
            }
        }
    };


    public class ConferenceListAdapter extends BaseExpandableListAdapter {
        public LayoutInflater inflater;

        public ConferenceListAdapter(Context context, LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Group style view. The groups will be as follows: upcoming, happening now and past.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            View groupView;

            // Empty groups get an empty view; group 0 (happening now) gets no visible title.
            if (getChildrenCount(groupPosition) > 0) {
                // Groups with children are forced open; group 0 (current) gets a one-pixel-high
                // blank title so its items appear without a header.
                conferencesList.expandGroup(groupPosition);
                groupView = inflater.inflate(R.layout.group_conferences, null);
                TextView titleView = groupView.findViewById(R.id.text_v_title);

                if (groupPosition == 1) {
                    titleView.setText(R.string.upcoming);
                } else if (groupPosition == 0) {
                    titleView.setText("");
                    ViewGroup.LayoutParams params = titleView.getLayoutParams();
                    params.height = 1;
                    titleView.setLayoutParams(params);
                } else {
                    titleView.setText(R.string.past);
                }
                // The trailing " header " lets screen readers announce the row as a section
                // header.
                titleView.setContentDescription(titleView.getText() + " header ");
            } else {
                groupView = inflater.inflate(R.layout.empty_layout, null);
            }
            return groupView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Set the child view (conference's representative view) with dates in the format "MMM dd yyyy".
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View childView;
            childView = inflater.inflate(R.layout.one_conference, null);

            TextView nameView = childView.findViewById(R.id.textV_Name);
            TextView dateView = childView.findViewById(R.id.textV_Date);
            Conference conference;
            if (groupPosition == 1) {
                conference = conferencesByGroup.get(getString(R.string.upcoming)).get(childPosition);
            } else if (groupPosition == 2) {
                conference = conferencesByGroup.get(getString(R.string.past)).get(childPosition);
            } else {
                conference = conferencesByGroup.get(getString(R.string.current)).get(childPosition);
            }

            nameView.setText(conference.name);
            // Visible dates use short month names, such as "Mar 05 2024"; the content description
            // uses full names, such as "March 05 2024". Both use the US locale and Jerusalem time,
            // so dates do not shift with the device's time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            SimpleDateFormat spokenDateFormat = new SimpleDateFormat("MMMM dd yyyy", Locale.US);

            TimeZone tz = TimeZone.getTimeZone("Asia/Jerusalem");
            dateFormat.setTimeZone(tz);
            spokenDateFormat.setTimeZone(tz);
            // The visible range and the spoken one are skipped when either date is null.
            if (conference.startDate != null && conference.endDate != null) {
                dateView.setText(dateFormat.format(conference.startDate) + " - " + dateFormat.format(conference.endDate));
                StringBuilder builder = new StringBuilder();
                TextViewUtils.appendText(nameView, builder, " from");
                builder.append(spokenDateFormat.format(conference.startDate)).append(" until ").append(spokenDateFormat.format(conference.endDate));
                nameView.setContentDescription(builder.toString());
            }
            return childView;
        }

        /**
         * If group #1 selected returns the number of available upcoming conferences.<br>
         * If group #2 selected returns the number of available past conferences.<br>
         * Else returns the number of available today active conferences.
         * @param groupPosition group number
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 1) {
                return conferencesByGroup.get(getString(R.string.upcoming)) == null ? 0 : conferencesByGroup.get(getString(R.string.upcoming)).size();
            } else if (groupPosition == 2) {
                return conferencesByGroup.get(getString(R.string.past)) == null ? 0 : conferencesByGroup.get(getString(R.string.past)).size();
            } else {
                return conferencesByGroup.get(getString(R.string.current)) == null ? 0 : conferencesByGroup.get(getString(R.string.current)).size();
            }
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }


        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // The group count is the number of map entries, while the positions are fixed to 0, 1
            // and 2; a map with more or fewer keys changes how many groups are drawn.
            return conferencesByGroup == null ? 0 : conferencesByGroup.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }
    }

    /**
     * Stores the chosen conference, tags the push subscription with its id and opens MenuActivity.
     */
    private void selectConference(final Conference conference) {
        if (conference != null) {
            // The shared lists are reset before the new conference is set, so data from the last
            // conference does not carry over.
            ConferenceData.getInstance().initLists();

            ConferenceData.getInstance().setConference(conference);

            UserPreferences.getInstance(MyApplication.appContext).setConferenceId(conference.code);
            ConferenceApi.getInstance(getActivity());
            String conferenceCode = String.valueOf(ConferenceData.getInstance().getConference().code);

            // The "ConferenceId" tag carries the conference code, so pushes can be targeted per
            // conference.
            OneSignal.sendTag("ConferenceId", conferenceCode);

            Log.d("registerUserPushServer", "Success");

            final Intent intent = new Intent(getActivity(), MenuActivity.class);
            // CLEAR_TASK with NEW_TASK makes MenuActivity the only activity in the task, so Back
            // from the menu does not return to the selection screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

}
