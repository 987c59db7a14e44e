/*
 * Shows one lecture's details from a Lecture passed in through newInstance. It lets the user add
 * the lecture to or remove it from the agenda, set or cancel a reminder, open navigation to its
 * coordinates and view its abstract PDF. onCreateView fills the views from the item, hides rows
 * whose data is missing, and sets the starting selected state of the agenda and reminder buttons.
 * Later taps read and flip that selected state, which is the only record of what the next tap will
 * do. AgendaStorage.showAgendaMenu is given this fragment as its ItemActionListener, and
 * toggleAgenda here makes the agenda change. loadData fetches speakers or lecturers, both for the
 * speaker-button check and for speaker clicks.
 */
package evrotor.conferences.activities_fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.agenda.AgendaStorage;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ResponseCallback;
import app.agenda.SystemUtil;
import app.ui.ActivityFragment;
import app.listener.ItemActionListener;
import app.conference.model.Lecture;
import app.ui.InAreaFragment;
import app.ui.LecturerListCallback;
import app.ui.PdfViewerFragment;
import app.util.DateFormatter;
import app.util.SelectionHolder;
import app.util.ToastUtils;

import app.util.collect.ReminderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

import evrotor.conferences.R;

public class ItemDetailFragment extends ActivityFragment implements View.OnClickListener, ItemActionListener
{
	public View rootView;
	public Lecture item;
	public Fragment baseFragment;
	/**
	 * The selected state of the agenda and reminder buttons doubles as toggle state: selected
	 * means the item is in the agenda or has a reminder, and the click handlers read it to choose
	 * the action.
	 */
	public ImageButton agendaButton, reminderButton, locationButton, abstractButton;
	public LinearLayout abstractLayout, speakerLayout;
	public View locationLine, abstractLine;
	public TextView nameView, speakerDetailsView, dateView, detailsView, locationView;
	
	/**
	 * Set in onAttach from the host activity and cleared in onDetach, so it is null whenever the
	 * fragment is detached.
	 */
	public ActivityFragment.Callbacks callbacks;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			// The host activity must implement ActivityFragment.Callbacks; otherwise attaching
			// fails with a ClassCastException that carries a clearer message.
			callbacks = (ActivityFragment.Callbacks) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException("Activity must implement InternalFragmentCallbacks.");
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The item is read from the arguments before super.onCreate runs, so it is set even when the
		// fragment is re-created by the system; every view setup in onCreateView depends on item being
		// non-null.
		item = (Lecture)getArguments().getSerializable("Item");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Moves accessibility focus to the title three seconds after resume. The task is posted on
		// rootView, so it runs on the UI thread, and it expects rootView to have been created already.
		Runnable focusTitle = new Runnable() {
	        public void run() {
	    		rootView.findViewById(R.id.text_v_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
	        }
	    };
	    rootView.postDelayed(focusTitle, 3000);
	}

	/**
	 * This is the only place that stores the "Item" argument that onCreate reads back, so create
	 * instances through this factory.
	 */
	final static public ItemDetailFragment newInstance(Lecture lecture)
	{
		ItemDetailFragment fragment = new ItemDetailFragment();

		Bundle arguments = new Bundle();
		arguments.putSerializable("Item", lecture);

		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		// A separate layout is used while an accessibility service is running; both layouts must
		// contain every id looked up below, since the lookups are used without null checks.
		rootView = inflater.inflate(SystemUtil.isAccessibilityServiceRunning() ? R.layout.fragment_one_item_for_accessibility : R.layout.fragment_one_item,
				container, false);

		// Kept so the agenda click handler can pass this fragment to AgendaStorage as its
		// ItemActionListener.
		baseFragment = this;

		reminderButton = rootView.findViewById(R.id.btn_add_reminder);
		agendaButton = rootView.findViewById(R.id.btn_add_to_agenda);
		locationButton = rootView.findViewById(R.id.btn_location);
		locationLine = rootView.findViewById(R.id.line_location);
		abstractLayout = rootView.findViewById(R.id.layout_abstract);
		abstractLayout.setOnClickListener(this);
		speakerLayout = rootView.findViewById(R.id.layout_speaker);
		abstractButton = rootView.findViewById(R.id.btn_abstract);
		abstractButton.setOnClickListener(this);
		nameView = rootView.findViewById(R.id.text_name);
		speakerDetailsView = rootView.findViewById(R.id.text_details_of_speaker);
		dateView = rootView.findViewById(R.id.text_date);
		detailsView = rootView.findViewById(R.id.text_details);
		locationView = rootView.findViewById(R.id.text_location);
		abstractLine = rootView.findViewById(R.id.line_abstract);

		speakerLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The speaker row and the speaker button both hand the fetched list to a
				// LecturerListCallback built around this fragment.
				loadData(new LecturerListCallback(ItemDetailFragment.this));
			}
		});
		final ImageButton speakerButton = rootView.findViewById(R.id.btn_speaker);
		speakerButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadData(new LecturerListCallback(ItemDetailFragment.this));
			}
		});
		
		
		rootView.findViewById(R.id.back_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back pops the top entry of the fragment back stack.
				getFragmentManager().popBackStack();
			}
		});
		
		if (item.lecturer != null) nameView.setText(item.lecturer);
		else nameView.setVisibility(View.GONE);
		if (item.affiliation != null) speakerDetailsView.setText(item.affiliation);
		else speakerDetailsView.setVisibility(View.GONE);
		// HTML in the details is rendered as styled text; missing or empty details hide both the
		// text and the abstract line.
		if (item.details != null && item.details.length() > 0) 
		{
			detailsView.setText(Html.fromHtml(item.details));
		}
		else 
		{
			detailsView.setVisibility(View.GONE);
			abstractLine.setVisibility(View.GONE);
		}
		// Times and dates are formatted in the Asia/Jerusalem zone with English month names,
		// whatever the device zone or locale. For a lecture from 09:30 to 10:15, the visible text
		// is "09:30 - 10:15" followed by the short month, two-digit day and year, while the spoken
		// text reads " from 09:30 until 10:15" followed by the full month name.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
		SimpleDateFormat spokenDateFormat = new SimpleDateFormat("MMMM dd yyyy", Locale.ENGLISH);
		
		dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
		spokenDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
		dateView.setText(timeFormat.format(item.startDate) + " - " + timeFormat.format(item.endDate) + " " + dateFormat.format(item.startDate));
		dateView.setContentDescription(" from " + timeFormat.format(item.startDate)
				+ " until " + timeFormat.format(item.endDate) + " " + spokenDateFormat.format(item.startDate));
		if (item.locationTitle != null && item.locationTitle.length() > 0) locationView.setText("Location: " + item.locationTitle);
		else locationLine.setVisibility(View.GONE);
		if (item.abstractLink == null || item.abstractLink.length() == 0)
		{
			abstractLayout.setVisibility(View.GONE);
			abstractLine.setVisibility(View.GONE);
		}
		// A zero in either coordinate counts as no location and hides the navigation button, so
		// (0, 34.8) hides it as well as (0, 0).
		if (item.locationX == 0 || item.locationY == 0) locationButton.setVisibility(View.GONE);
		// An item counts as being in the agenda if it has a programItem or a lectureRef. The
		// selected state of the button is what toggleAgenda later reads to decide between add
		// and remove.
		if (item.programItem == null && item.lectureRef == null)
		{
			agendaButton.setSelected(false);
			agendaButton.setContentDescription("add item to agenda");
		} 
		else 
		{
			agendaButton.setSelected(true);
			agendaButton.setContentDescription("Delete item from agenda");
		}
		// A non-null entry marks an existing reminder, so the button starts selected and its next
		// tap cancels it.
		if (item.entry != null)
		{
			reminderButton.setSelected(true);
			reminderButton.setContentDescription("Delete item reminder");
		} 
		else
		{
			reminderButton.setSelected(false);
			reminderButton.setContentDescription("add reminder to item");
		}
		
		agendaButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AgendaStorage.showAgendaMenu((ItemActionListener) baseFragment, item, getActivity(), agendaButton);
			}
		});

		reminderButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button's selected state, not the item, decides the action: selected cancels,
				// unselected schedules. The state and spoken description are then flipped so the
				// next tap does the opposite.
				if (reminderButton.isSelected()) 
				{
					ReminderManager.cancelReminder(item);
					ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.success_alert_removed));
					reminderButton.setSelected(false);
					reminderButton.setContentDescription("add reminder to item");
				}
				else 
				{
					ReminderManager.scheduleReminder(item);
					ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.success_alert_added));
					reminderButton.setSelected(true);
					reminderButton.setContentDescription("Delete item reminder");
				}
			}
		});

		locationButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View view = inflater.inflate(R.layout.view_navigate_dialog, null);
				final Dialog dialog = ToastUtils.createDialog(getActivity(), view);
				TextView wazeButton = view.findViewById(R.id.wazeDialogButton);
				// The first navigation choice is shown and wired only when its app is installed;
				// the second is always wired. Each click dismisses the dialog first, then passes
				// locationX and locationY as strings, in that order.
				if (InAreaFragment.isWazeInstalled(getActivity()))
				{
					wazeButton.setVisibility(View.VISIBLE);
					dialog.findViewById(R.id.wazeDialogButton).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							DateFormatter.openWaze(getActivity(), Float.toString(item.locationX), Float.toString(item.locationY));
						}
					});
				}
				view.findViewById(R.id.googleDialogButton).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						DateFormatter.openGoogleMaps(getActivity(), Float.toString(item.locationX), Float.toString(item.locationY));
					}
				});
			}
		});

		// When the view is built, the same fetch decides whether the speaker button shows: it is
		// visible only for a non-null, non-empty ArrayList and hidden on error.
		this.loadData(new ResponseCallback()
		{
			@Override
			public void onSuccess (Object data)
			{
				speakerButton.setVisibility(data != null && new ArrayList<Object>((ArrayList<?>) data).size() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError (Throwable error)
			{
				speakerButton.setVisibility(View.GONE);
			}
		});
		return rootView;
	}


	@Override
	public void onClick(View v)
	{
		// The abstract row and its button both open the PDF viewer.
		if (abstractLayout.getId() == v.getId() || abstractButton.getId() == v.getId())
		{
			// The link goes into the static SelectionHolder.pdfUrl before the viewer is created,
			// since nothing is put in the viewer's arguments.
			SelectionHolder.pdfUrl = item.abstractLink;

			PdfViewerFragment pdfFragment = new PdfViewerFragment();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

			// The viewer replaces the content of R.id.container and is added to the back stack
			// under its class name, so Back returns to this fragment.
			transaction.replace(R.id.container, pdfFragment, PdfViewerFragment.class.getSimpleName());

			transaction.addToBackStack(PdfViewerFragment.class.getSimpleName());
			transaction.commit();
		}
	}

	@Override
	public void toggleReminder(ImageButton button, Lecture item)
	{


	}

	@Override
	public void toggleAgenda(ImageButton button, Lecture lecture)
	{
		// Both parameters are ignored; the fragment's own agendaButton and item are used, and a
		// selected button means the item is in the agenda.
		if (agendaButton.isSelected())
		{
			// Items that have a programItem stay in the agenda: the method returns with the button
			// still selected and shows no message.
			if (item.programItem != null)
				return;
			
			AgendaStorage.removeFromAgenda(item);
			agendaButton.setSelected(false);
			agendaButton.setContentDescription("add item to agenda");
			ToastUtils.show(getActivity(), "Deleted successfully");
		} 
		else
		{
			AgendaStorage.addToAgenda(item);
			// After the item is added, AgendaStorage re-sorts the item's session.
			AgendaStorage.sortSessions(item.session);
			agendaButton.setSelected(true);
			agendaButton.setContentDescription("Delete item from agenda");
			ToastUtils.show(getActivity(), "Added successfully");
		}
	}

	public void loadData(final ResponseCallback callback)
	{
		// The conference's useSpeakers flag decides which list is fetched: speakers if true,
		// lecturers otherwise. The result is handed unchanged to the callback.
		boolean speakersEnabled = ConferenceData.getInstance().getConference().useSpeakers;
		{
		    if (speakersEnabled)
			{
		    	ConferenceApi.getInstance(getActivity()).getSpeakers(true,
		    			new ResponseCallback()
						{
							@Override
							public void onSuccess(Object data)
							{
								callback.onSuccess(data);
							}

							@Override
							public void onError(Throwable error)
							{
								callback.onError(error);
							}
						});
			}
			else
			{
				ConferenceApi.getInstance(getActivity()).getLecturers(true,
						new ResponseCallback()
						{
							@Override
							public void onSuccess(Object data)
							{
								callback.onSuccess(data);
							}

							@Override
							public void onError(Throwable error)
							{
								callback.onError(error);
							}
						});
			}
		}
	}
}
