package app.agenda;

import android.content.SharedPreferences;

import java.io.IOException;
import java.io.StringWriter;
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

import util.UserPreferences;

import evrotor.conferences.managers.MyApplication;

public class ConferenceData {

	public ArrayList<Lecture> agendaItems;
	public ArrayList<Event> venues;
	public ArrayList<ContactInfo> participants;
	public ArrayList<ProgramItem> pendingEntries;
	public ArrayList<ProgramItem> agendaEntries;
	public ArrayList<Speaker> timeSlots;
	public ArrayList<Object> extras;
	public static ConferenceData instance;

	public Conference conference;

	public HashMap<String, ArrayList<AbstractDetails>> speakersByName;
	public HashMap<String, ArrayList<Session>> daysByDate;


	/**
	 * Lazily loads the conference from preferences on first call; returns null if nothing was
	 * stored.
	 */
	public Conference getConference() {
		if (conference == null) {
			UserPreferences userPreferences = UserPreferences.getInstance(MyApplication.appContext);
			b6.j_2 gson = new b6.j_2();
			String json = userPreferences.preferences.getString("key.conference.object", null);
			conference = (Conference) gson.b(json, Conference.class);
		}
		return conference;
	}

	/**
	 * Keeps the in-memory value and persists it; a null conference is written as its serialized
	 * null form rather than removing the key.
	 */
	public void setConference(Conference conference) {
		this.conference = conference;
		SharedPreferences.Editor editor = UserPreferences.getInstance(MyApplication.appContext).preferences.edit();
		b6.j_2 gson = new b6.j_2();
		String json;
		if (conference == null) {
			StringWriter writer = new StringWriter();
			try {
				gson.f(b6.r_2.a, gson.e(writer));
			} catch (IOException e) {
				// IO failures while serializing are rethrown unchecked.
				throw new b6.q_2(e);
			}
			json = writer.toString();
		} else {
			StringWriter writer = new StringWriter();
			try {
				gson.g(conference, Conference.class, gson.e(writer));
			} catch (IOException e) {
				throw new b6.q_2(e);
			}
			json = writer.toString();
		}
		// apply() writes asynchronously, so the stored value may lag briefly behind the field.
		editor.putString("key.conference.object", json).apply();
	}

	public ConferenceData() {
		initLists();
	}

	/**
	 * Lazy singleton without synchronization; call only from one thread.
	 */
	public static ConferenceData getInstance() {
		if (instance == null) {
			instance = new ConferenceData();
		}
		return instance;
	}

	/**
	 * Replaces every collection with a fresh empty one; holders of old references keep stale
	 * lists.
	 */
	public final void initLists() {
		daysByDate = new HashMap<String, ArrayList<Session>>();
		agendaEntries = new ArrayList<ProgramItem>();
		agendaItems = new ArrayList<Lecture>();
		venues = new ArrayList<Event>();
		participants = new ArrayList<ContactInfo>();
		pendingEntries = new ArrayList<ProgramItem>();
		timeSlots = new ArrayList<Speaker>();
		extras = new ArrayList<Object>();
		speakersByName = new HashMap<String, ArrayList<AbstractDetails>>();
	}
}
