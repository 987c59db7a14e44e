/*
 * Loads the speaker list for a SpeakersFragment and writes the result straight into that
 * fragment's public fields. The conference's useSpeakers flag decides whether
 * ConferenceApi.getSpeakers or getLecturers is called, and both callbacks handle the result in the
 * same way. A non-empty result replaces the fragment's speakers and adapter contents. It then
 * schedules an accessibility focus event on the title view. A null or empty result shows the empty
 * view and focuses that instead. The fragment's rootView, listView and adapter must already be
 * set, so the loader is only posted after onCreateView has assigned them.
 */
package evrotor.conferences.activities_fragments;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ResponseCallback;
import app.conference.model.Speaker;

import java.util.ArrayList;

import org.json.JSONException;

import evrotor.conferences.R;

public class SpeakerLoader implements Runnable {
    /**
     * The callbacks read and write this fragment's fields directly; there is no copy of its state
     * here.
     */
    public final SpeakersFragment fragment;

    public SpeakerLoader(SpeakersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        {
            // The flag only picks the API call; the two branches differ in nothing else but the
            // order of the adapter and visibility calls.
            if (ConferenceData.getInstance().getConference().useSpeakers) {
                ConferenceApi.getInstance(fragment.getActivity()).getSpeakers(true, new ResponseCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object result) {
                        // Unchecked cast: a result that is not an ArrayList throws
                        // ClassCastException here, inside the callback.
                        ArrayList<Speaker> speakers = (ArrayList<Speaker>) result;
                        if (speakers != null && speakers.size() > 0) {
                            // Seconds to wait before moving accessibility focus to the title
                            int delay;
                            if (fragment.speakers != null && fragment.speakers.size() > 0) {
                                delay = 2;
                            } else {
                                delay = 5;
                            }
                            // Copying gives the fragment its own list, which filterSpeakers later
                            // reads as the full set to search.
                            fragment.speakers = new ArrayList<>(speakers);
                            fragment.listView.setVisibility(View.VISIBLE);
                            fragment.adapter.clear();
                            fragment.adapter.addAll(speakers);
                            // From here on the ListView swaps to the empty view by itself whenever
                            // the adapter holds no rows, for example when a search matches no
                            // name.
                            fragment.listView.setEmptyView(fragment.rootView.findViewById(android.R.id.empty));

                            // The focus event is posted on the main thread and sent after the
                            // delay.
                            fragment.rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.rootView.findViewById(R.id.title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                }
                            }, delay * 1000);
                        } else {
                            // Only the empty view changes; fragment.speakers and the adapter keep
                            // whatever an earlier load put there.
                            fragment.rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                            fragment.rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.rootView.findViewById(android.R.id.empty).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                }
                            }, 2000);
                        }

                    }

                    // A failed request changes nothing, so the list or empty view stays as it was
                    // before the call.
                    @Override
                    public void onError(Throwable error) {
                    }
                });
            } else {
                // Same handling as the useSpeakers branch, fed by getLecturers instead.
                ConferenceApi.getInstance(fragment.getActivity()).getLecturers(true, new ResponseCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object result) {
                        ArrayList<Speaker> speakers = (ArrayList<Speaker>) result;
                        if (speakers != null && speakers.size() > 0) {
                            // Seconds to wait before moving accessibility focus to the title
                            int delay;
                            if (fragment.speakers != null && fragment.speakers.size() > 0) {
                                delay = 2;
                            } else {
                                delay = 5;
                            }
                            fragment.speakers = new ArrayList<>(speakers);
                            fragment.adapter.clear();
                            fragment.adapter.addAll(speakers);
                            fragment.listView.setVisibility(View.VISIBLE);
                            fragment.listView.setEmptyView(fragment.rootView.findViewById(android.R.id.empty));
                            fragment.rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.rootView.findViewById(R.id.title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                }
                            }, delay * 1000);
                        } else {
                            fragment.rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                            fragment.rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.rootView.findViewById(android.R.id.empty).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                }
                            }, 2000);
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
            }
        }

    }
}
