/*
 * Lists conference participants, with a search box that filters them by name. allParticipants
 * holds the full list and filteredParticipants the current matches. filterParticipants rebuilds
 * the adapter from these lists on each keystroke, on resume and when search is closed.
 * ParticipantsLoader fills allParticipants and the adapter; it is posted from onCreateView and
 * again from networkReceiver while the list is still empty. The receiver listens for the local
 * "NetworkChanged" broadcast only between onResume and onPause.
 */
package evrotor.conferences.activities_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.agenda.SystemUtil;
import app.ui.ActivityFragment;
import app.conference.model.ContactInfo;
import app.util.DateFormatter;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

public class ParticipantsFragment extends Fragment implements View.OnClickListener
{
	public View rootView;
	public ParticipantAdapter adapter;
	public ListView participantsList;
	/**
	 * Working buffer that filterParticipants rebuilds; the adapter is then filled from it.
	 */
	public ArrayList<ContactInfo> filteredParticipants;
	/**
	 * The full list, replaced by ParticipantsLoader when data arrives and empty until then; search
	 * filters over it.
	 */
	public ArrayList<ContactInfo> allParticipants;
	public EditText searchInput;
	public LinearLayout searchLayout;
	public ImageView searchIcon;
	public TextView closeButton;
	public ActivityFragment.Callbacks callbacks;

	@Override
	public void onAttach(android.app.Activity activity)
	{
		super.onAttach(activity);
		try
		{
			callbacks = (ActivityFragment.Callbacks) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException("Activity must implement InternalFragmentCallbacks.");
		}
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		// Both lists are created before the loader is posted and before any filtering, since
		// filterParticipants and the receiver read them.
		filteredParticipants  = new ArrayList<ContactInfo>();
		allParticipants       = new ArrayList<ContactInfo>();
		rootView              = inflater.inflate(R.layout.fragment_participants, container, false);
		participantsList      = rootView.findViewById(R.id.listView_participants);
		searchInput           = rootView.findViewById(R.id.text_edit_search_participent);
		adapter               = new ParticipantAdapter(getActivity(), R.layout.list_participant_item);
		searchIcon            = rootView.findViewById(R.id.searchIcon);
		searchIcon.setOnClickListener(this);
		searchLayout          = rootView.findViewById(R.id.searchLayout);
		closeButton           = rootView.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		participantsList.setAdapter(adapter);
		// Asks accessibility services to focus the title as soon as the view is built.
		rootView.findViewById(R.id.title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);	
		
		if (SystemUtil.isAccessibilityServiceRunning())
		{
			// In accessibility mode the search icon is aligned to the parent's left edge
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			searchIcon.setLayoutParams(params);
		}
		
		// Loading is posted rather than run inline, so it starts after onCreateView has returned and all the
		// fields above are set.
		new Handler().post(new ParticipantsLoader(this));
	    
		searchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				filterParticipants();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		searchInput.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only Enter key events hide the keyboard and consume the action; editor actions
				// that arrive without a KeyEvent return false and get the default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
	            return false;
			}
		});
		return rootView;
	}


	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	public BroadcastReceiver networkReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A reload after a network change happens only while allParticipants is null or empty,
			// so a loaded list is not fetched again.
			if (allParticipants != null && allParticipants.size() != 0)
			    return;

			new Handler().post(new ParticipantsLoader(ParticipantsFragment.this));
		}
	};
	
	@Override
	public void onPause()
	{
		// The receiver is unregistered in onPause to match its registration in onResume, so it is never
		// registered twice.
		LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(networkReceiver);
		super.onPause();
	}


	@Override
	public void onResume()
	{
		LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(
                networkReceiver, new IntentFilter("NetworkChanged"));
		// Each resume starts with search closed and an empty query, so filterParticipants shows
		// the full list.
		searchLayout.setVisibility(View.GONE);
		searchInput.setText("");
		filterParticipants();
		super.onResume();
	}


	/**
	 * Binds each ContactInfo's name and institution to a row, reusing convertView when the list
	 * supplies one.
	 */
	public class ParticipantAdapter extends ArrayAdapter<ContactInfo>
	{
		public int layoutResId;

		public ParticipantAdapter(Context context, int layoutResourceId)
		{
			super(context, layoutResourceId);
			layoutResId = layoutResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(layoutResId, null);
			}

			TextView participantsTitle = convertView.findViewById(R.id.name_participant);
			TextView participantsDetails = convertView.findViewById(R.id.details_participant);
			// The tag is reset to the position on every bind, so a recycled row carries its
			// current position.
			convertView.setTag(position);
			ContactInfo participant = this.getItem(position);
			participantsTitle.setText(participant.name);
			participantsDetails.setText(participant.institution);
			return convertView;
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The click listeners that point back at this fragment are cleared when its view is
		// destroyed.
		searchIcon.setOnClickListener(null);
		closeButton.setOnClickListener(null);
	}
	
	public final void filterParticipants()
	{
		// The buffer and the adapter are both cleared first, so each call rebuilds the shown list
		// from allParticipants.
		filteredParticipants.clear();
		adapter.clear();
		String query = searchInput.getText().toString().toLowerCase(Locale.getDefault());
		if (query.length() > 0)
		{
			for (int i = 0; i < allParticipants.size(); i++)
			{
				ContactInfo participant = allParticipants.get(i);
				// Matching is a case-insensitive substring test on the name: the query "an"
				// matches "Dana" and "Anna" but not "Lee". An empty query shows everyone.
				if (participant.name.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH)))
					filteredParticipants.add(participant);
			}
		} 
		else filteredParticipants.addAll(allParticipants);
		
		adapter.addAll(filteredParticipants);
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v)
	{
		// The search icon hides itself, shows the search layout and opens the keyboard. Close
		// clears the query, restores the full list, hides the keyboard and calls
		// ViewUtils.showSearchIcon.
		if (searchIcon.getId() == v.getId())
        {
            searchIcon.setVisibility(View.GONE);
            ViewUtils.show(searchLayout);
            DateFormatter.showKeyboard(searchInput);
        }
        else if (closeButton.getId() == v.getId())
        {
            searchInput.setText("");
            filterParticipants();
            DateFormatter.hideKeyboard(searchInput);
            ViewUtils.showSearchIcon(searchLayout, searchIcon);
        }
		
	}
}
