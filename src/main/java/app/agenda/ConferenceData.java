/*
 * Holds the app's shared conference data in one lazily created instance. It keeps lists of agenda
 * items, notifications, participants, program items, speakers and reminders, plus maps of sessions
 * by day and abstracts by decision. initLists replaces all of these with empty collections. The
 * current Conference is held in memory and also saved as JSON in shared preferences under one key,
 * so it can be restored after a restart.
 */
package app.agenda;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import app.conference.model.AbstractDetails;
import app.conference.model.Conference;
import app.conference.model.ContactInfo;
import app.conference.model.Event;
import app.conference.model.Lecture;
import app.conference.model.ProgramItem;
import app.conference.model.Session;
import app.conference.model.Speaker;

import app.util.UserPreferences;

import evrotor.conferences.managers.MyApplication;

public class ConferenceData {

	public ArrayList<Lecture> agendaItems;
	public ArrayList<Event> notifications;
	public ArrayList<ContactInfo> participants;
	public ArrayList<ProgramItem> programEvents;
	public ArrayList<ProgramItem> events;
	public ArrayList<Speaker> speakers;
	public ArrayList<Object> reminderLectures;
	/**
	 * Set on the first getInstance call; since it is public, other code can also replace or clear
	 * it directly.
	 */
	public static ConferenceData instance;

	public Conference conference;

	public HashMap<String, ArrayList<AbstractDetails>> abstractsByDecision;
	public HashMap<String, ArrayList<Session>> sessionsByDay;


	public Conference getConference() {
		// With no conference in memory, it is restored from the JSON that setConference saved. If
		// nothing was saved, the string is null, Gson returns null, and the next call tries again.
		if (conference == null) {
			UserPreferences userPreferences = UserPreferences.getInstance(MyApplication.appContext);
			Gson gson = new Gson();
			String json = userPreferences.preferences.getString("key.conference.object", null);
			conference = gson.fromJson(json, Conference.class);
		}
		return conference;
	}

	public void setConference(Conference conference) {
		// The field is set before the preferences write, so getConference returns the new value at
		// once while apply saves it in the background.
		this.conference = conference;
		SharedPreferences.Editor editor = UserPreferences.getInstance(MyApplication.appContext).preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(conference);
		editor.putString("key.conference.object", json).apply();
	}

	public ConferenceData() {
		initLists();
	}

	public static ConferenceData getInstance() {
		if (instance == null) {
			instance = new ConferenceData();
		}
		return instance;
	}

	/**
	 * Being final, it cannot be overridden, so the call from the constructor always runs this
	 * body.
	 */
	public final void initLists() {
		sessionsByDay = new HashMap<String, ArrayList<Session>>();
		events = new ArrayList<ProgramItem>();
		agendaItems = new ArrayList<Lecture>();
		notifications = new ArrayList<Event>();
		participants = new ArrayList<ContactInfo>();
		programEvents = new ArrayList<ProgramItem>();
		speakers = new ArrayList<Speaker>();
		reminderLectures = new ArrayList<Object>();
		abstractsByDecision = new HashMap<String, ArrayList<AbstractDetails>>();
	}
}
