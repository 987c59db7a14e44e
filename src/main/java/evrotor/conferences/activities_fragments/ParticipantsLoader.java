/*
 * Loads the participant list for ParticipantsFragment and writes it into the fragment's fields and
 * adapter. run takes the cached list from ConferenceData when it is non-empty. Otherwise it posts
 * the conference id to the server's get_participants endpoint, and ParticipantListCallback hands
 * the result to the same callback. A non-empty result replaces the fragment's list and moves
 * accessibility focus to the title; an empty one shows and focuses the empty view.
 */
package evrotor.conferences.activities_fragments;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.loopj.android.http.RequestParams;

import app.agenda.ApiClient;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ParticipantListCallback;
import app.agenda.ResponseCallback;
import app.conference.model.ContactInfo;
import app.util.UserPreferences;

import java.util.ArrayList;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

public class ParticipantsLoader implements Runnable
{
	/**
	 * run reads rootView, adapter and participantsList from this fragment, so its view must
	 * already be created when run is called.
	 */
	public final ParticipantsFragment fragment;

	@Override
	public void run ()
	{
		ConferenceApi             api = ConferenceApi.getInstance (fragment.getActivity());
		final ResponseCallback	callback = new ResponseCallback()
		{
			@Override
			public void onSuccess (Object data)
			{
				// isFirstOpening stays true unless the fragment already held participants; it
				// picks the focus delay, 5000 ms for a first load and 2000 ms for a reload.
				boolean isFirstOpening = true;

				if (((data != null) && (((ArrayList<ContactInfo>) data).size() > 0)))
				{
					if ((fragment.allParticipants != null) && (fragment.allParticipants.size() > 0))
					    isFirstOpening = false;
				 
					// allParticipants gets a copy of the data, which later searches filter over,
					// while the adapter is filled straight from data.
					fragment.allParticipants = new ArrayList<ContactInfo>((ArrayList<ContactInfo>) data);
					fragment.adapter.clear();
					fragment.adapter.addAll((ArrayList<ContactInfo>) data);
					fragment.participantsList.setVisibility (View.VISIBLE);
					fragment.participantsList.setEmptyView(fragment.rootView.findViewById(android.R.id.empty));
					fragment.participantsList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
				    Runnable focusTitle = new Runnable() {
				        public void run() {
				    		fragment.rootView.findViewById(R.id.title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
				        }
				    };
				    // The focus event is posted on the main thread and sent after the delay.
				    fragment.rootView.postDelayed(focusTitle, isFirstOpening ? 5000 : 2000);
				}
				else
				{
					// For null or empty data, the empty view is shown and focused after 2000 ms,
					// and the fragment's list is left as it was.
					fragment.rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
				    Runnable focusEmpty = new Runnable() {
				        public void run() {
				    		fragment.rootView.findViewById(android.R.id.empty).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
				        }
				    };
				    fragment.rootView.postDelayed(focusEmpty, 2000);
				}
			}

			@Override
			public void onError (Throwable error)
			{
			}
		};

		// Use the cached participants when they are already loaded
		if (ConferenceData.getInstance().participants.size() > 0)
		{
			callback.onSuccess(ConferenceData.getInstance().participants);
		}
		else
		{
			// The request carries the conference id from UserPreferences as "confid";
			// ParticipantListCallback receives the response and passes results on to the callback
			// above.
			ApiClient client = new ApiClient(ConferenceApi.appContext, false);
			RequestParams params = new RequestParams();
			PreferenceManager.getDefaultSharedPreferences(ConferenceApi.appContext);
			params.put("confid", String.valueOf(UserPreferences.getInstance(MyApplication.appContext).getConferenceId()));
			client.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/get_participants", params, null, true, null, true,
					new ParticipantListCallback(api, callback));
		}
	}

	public ParticipantsLoader (ParticipantsFragment fragment)
	{
		this.fragment = fragment;
	}
}
