/*
 * Fetches conference content from the server's /api/confapp endpoints, turns the JSON replies into
 * model objects, caches many of them in the ConferenceData singleton and hands results to a
 * ResponseCallback. Every request builds an ApiClient from the static appContext and posts form
 * parameters. Most replies go to an anonymous ErrorDialogCallback subclass: its onSuccess parses
 * the reply, and the inherited onError forwards straight to the caller. A reply that is a JSON
 * object with both errorMessage and errorCode shows a one-button dialog through showErrorDialog.
 * getProgram chains through getEvents, and showErrorDialog needs appContext to have been set by
 * the constructor or getInstance first.
 */
package app.agenda;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.conference.model.AbstractDetails;
import app.conference.model.Conference;
import app.conference.model.DescendingStartComparator;
import app.conference.model.DescendingStartDateComparator;
import app.conference.model.DescendingStartOrderComparator;
import app.conference.model.Event;
import app.conference.model.Lecture;
import app.conference.model.LectureEntry;
import app.conference.model.LectureRef;
import app.conference.model.Photo;
import app.conference.model.ProgramItem;
import app.conference.model.ProgramItemDetail;
import app.conference.model.ScheduleEntry;
import app.conference.model.Session;
import app.conference.model.Speaker;
import app.util.collect.ReminderManager;
import app.util.ToastUtils;
import app.util.UserPreferences;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

public class ConferenceApi {
    /**
     * Holds the last ConferenceApi constructed. Each constructor call replaces it, so objects
     * built with getInstance and with new share this one slot.
     */
    public static ConferenceApi instance = null;
    /**
     * Context behind every request, dialog and resource string in this class. The constructor sets
     * it, and getInstance replaces it on each later call.
     */
    public static Context appContext = null;

    /**
     * Builds a one-button dialog from view_dialog_single_btn, with the localized Error string as
     * title and the server message as details, then shows it. It reads the static appContext, so
     * it works only after a ConferenceApi has been created or fetched.
     */
    public static void showErrorDialog(ConferenceApi api, String errorMessage) {
        // The view is inflated without a parent, so LayoutInflater does not apply the layout's
        // root layout params.
        View dialogView = LayoutInflater.from(appContext).inflate(R.layout.view_dialog_single_btn, null);
        Dialog dialog = ToastUtils.createDialog(appContext, dialogView);
        ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title)).setText(appContext.getString(R.string.Error));
        ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_details)).setText(errorMessage);
        dialogView.findViewById(R.id.view_dialog_single_btn_details).setVisibility(View.VISIBLE);
        // The cancel button gets a DialogCancelListener that is given both this api and the dialog
        // it belongs to.
        dialogView.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new DialogCancelListener(api, dialog));
        dialog.show();
    }

    /**
     * Stores the context and registers this object as the shared instance. Building a second
     * ConferenceApi replaces both statics for every caller.
     */
    public ConferenceApi(Context context) {
        ConferenceApi.appContext = context;
        instance = this;
    }

    public static ConferenceApi getInstance(Context context) {
        // Only the first call, made while appContext is still null, constructs an object. Later
        // calls keep the existing instance but swap in the newer context, so later requests and
        // dialogs use the context that was passed most recently.
        if (ConferenceApi.appContext != null) {
            ConferenceApi.appContext = context;
            return instance;
        }
        return instance = new ConferenceApi(context);
    }

    /**
     * Loads events first, then the day-by-day program. If sessionsByDay already holds days, the
     * events reply is ignored and the cached map is returned. Otherwise the program is requested
     * once the events reply arrives and is parsed into a map from day name to sessions, which also
     * becomes sessionsByDay. Saved agenda references and reminders are attached to the matching
     * lectures along the way. An error from getEvents reaches the caller through the inherited
     * onError, and the program is then not requested.
     */
    public void getProgram(boolean forceHttp, ResponseCallback responseCallback) {
        getEvents(forceHttp, ConferenceData.getInstance().sessionsByDay.size() > 0 ? new ErrorDialogCallback(this, responseCallback) {
            @Override
            public void onSuccess(Object response) {
                if (response != null && response.getClass().equals(JSONObject.class)) {
                    JSONObject obj = (JSONObject) response;
                    // An error body shows the dialog and reports onError, and nothing more.
                    if (obj.has("errorMessage") && obj.has("errorCode")) {
                        String errorMessage = obj.optString("errorMessage");
                        showErrorDialog(ConferenceApi.this, errorMessage);
                        responseCallback.onError(null);
                        return;
                    }
                }

                // The cached map itself is handed back, not a copy, so the caller shares it with
                // ConferenceData.
                responseCallback.onSuccess(ConferenceData.getInstance().sessionsByDay);
            }
        } : new ErrorDialogCallback(this, responseCallback) {
            @Override
            public void onSuccess(Object response) {
                // The events list this callback receives is not read. The callback only makes sure
                // the program request goes out after get_events has answered successfully.
                ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
                RequestParams reqParams = new RequestParams();
                reqParams.put("confid", String.valueOf(UserPreferences.getInstance(MyApplication.appContext).getConferenceId()));
                // The endpoint depends on the current conference's board flag: get_board_program
                // when it is true, get_program otherwise. The conference id comes from
                // UserPreferences, not from the Conference object.
                apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/" + (ConferenceData.getInstance().getConference().board ? "get_board_program" : "get_program"), reqParams, null, forceHttp, null, true, new ErrorDialogCallback(ConferenceApi.this, responseCallback) {
                    @Override
                    public void onSuccess(Object response) {
                        if (response != null && response.getClass().equals(JSONObject.class)) {
                            JSONObject obj = (JSONObject) response;
                            if (obj.has("errorMessage") && obj.has("errorCode")) {
                                String errorMessage = obj.optString("errorMessage");
                                showErrorDialog(ConferenceApi.this, errorMessage);
                                responseCallback.onError(null);
                            } else {
                                // Each top-level key is a day name, and its value is an object
                                // keyed by session id. A new HashMap is built instead of changing
                                // sessionsByDay in place, so the returned map's iteration order is
                                // unspecified and callers must order day names themselves.
                                Iterator iterator = obj.keys();
                                HashMap<String, ArrayList<Session>> days = new HashMap<String, ArrayList<Session>>();
                                while (iterator.hasNext()) {
                                    String dayName = iterator.next().toString();
                                    JSONObject day = obj.optJSONObject(dayName);

                                    Iterator sessionsIterator = day.keys();
                                    ArrayList<Session> sessions = new ArrayList<Session>();
                                    while (sessionsIterator.hasNext()) {
                                        // Session keys go through Integer.parseInt, so a
                                        // non-numeric key throws NumberFormatException. The catch
                                        // below turns that into onError for the session.
                                        String sessionId = sessionsIterator.next().toString();
                                        JSONObject sessionJson = day.optJSONObject(sessionId);
                                        try {
                                            Session session = Session.fromJson(sessionJson, Integer.parseInt(sessionId), dayName);
                                            // Stored agenda references and reminder entries are
                                            // looked up by the same day name and session id that
                                            // keyed the JSON.
                                            ArrayList<LectureRef> lectureRefs = AgendaStorage.queryBySession(dayName, Integer.parseInt(sessionId));
                                            ArrayList<LectureEntry> reminderEntries = ReminderManager.queryReminders(dayName, Integer.parseInt(sessionId));
                                            // For each stored reference, the first lecture whose
                                            // lectureId equals ref.id takes the reference. A
                                            // lecture that already has a programItem keeps the
                                            // reference but is not added to agendaItems or
                                            // scheduledLectures. A reference with no matching
                                            // lecture is skipped. agendaItems is appended to here,
                                            // never rebuilt.
                                            for (int j = 0; j < lectureRefs.size(); j++) {
                                                final LectureRef ref = lectureRefs.get(j);
                                                Collection matches = Collections2.filter(session.lectures, new Predicate() {
                                                    @Override
                                                    public boolean apply(Object item) {
                                                        return ((Lecture)item).lectureId == ref.id;
                                                    }
                                                });
                                                if (matches.size() > 0) {
                                                    Lecture lecture = (Lecture) matches.toArray()[0];
                                                    lecture.lectureRef = ref;
                                                    if (lecture.programItem == null) {
                                                        ConferenceData.getInstance().agendaItems.add(lecture);
                                                        session.scheduledLectures.add(lecture);
                                                    }
                                                }
                                            }
                                            // Reminder entries are matched the same way and
                                            // appended to the shared reminderLectures list, which is never
                                            // cleared here, so repeated loads can add a lecture
                                            // again.
                                            for (int j = 0; j < reminderEntries.size(); j++) {
                                                final LectureEntry entry = reminderEntries.get(j);
                                                Collection matches = Collections2.filter(session.lectures, new Predicate() {
                                                    @Override
                                                    public boolean apply(Object item) {
                                                        return ((Lecture)item).lectureId == entry.lectureId;
                                                    }
                                                });
                                                if (matches.size() > 0) {
                                                    Lecture lecture = (Lecture) matches.toArray()[0];
                                                    lecture.entry = entry;
                                                    ConferenceData.getInstance().reminderLectures.add(lecture);
                                                }
                                            }
                                            // Sorts the whole shared reminder list with the latest
                                            // start first, because rhs is compared with lhs.
                                            // Example: lectures starting at 09:00 and 11:00 come
                                            // out as 11:00, then 09:00. The sort runs once per
                                            // parsed session, so entries added by earlier sessions
                                            // are re-sorted each time.
                                            Collections.sort(ConferenceData.getInstance().reminderLectures, new Comparator<Object>() {
                                                @Override
                                                public int compare(Object lhs, Object rhs) {
                                                    Lecture lhsLecture = (Lecture) lhs;
                                                    Lecture rhsLecture = (Lecture) rhs;
                                                    return rhsLecture.startDate.compareTo(lhsLecture.startDate);
                                                }
                                            });

                                            // A session is added only if every step above finished
                                            // without throwing.
                                            sessions.add(session);
                                        } catch (Exception ex) {
                                            responseCallback.onError(null);
                                        }
                                    }

                                    // Sessions within a day are ordered by ascending start date,
                                    // so a 14:00 session follows a 09:30 one.
                                    Collections.sort(sessions, new Comparator() {
                                        @Override
                                        public int compare(Object lhs, Object rhs) {
                                            Session lhsSession = (Session) lhs;
                                            Session rhsSession = (Session) rhs;
                                            return lhsSession.startDate.compareTo(rhsSession.startDate);
                                        }
                                    });

                                    days.put(dayName, sessions);
                                    // sessionsByDay is pointed at the new map after each day, so
                                    // during parsing it holds only the days finished so far. A
                                    // reply with no day keys leaves the old sessionsByDay
                                    // untouched, while the caller gets an empty map.
                                    ConferenceData.getInstance().sessionsByDay = days;
                                }

                                responseCallback.onSuccess(days);
                            }
                        } else {
                            // A reply that is not a JSON object, including null, is reported as
                            // success with null and leaves the cache unchanged.
                            responseCallback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches notifications for the current conference's site URL and turns each array element
     * into an Event. It sorts the events by last change, newest first, and caches them in
     * ConferenceData.notifications. An error body shows the dialog and calls onError.
     */
    public void getNotifications(boolean forceHttp, ResponseCallback callback) {
        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams reqParams = new RequestParams();
        // The current conference's siteUrl identifies the conference, so ConferenceData must
        // already hold a conference.
        reqParams.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/notifications/get", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, callback) {
            @Override
            public void onSuccess(Object response) {
                ArrayList<Event> events = new ArrayList<Event>();
                if (response != null) {
                    if (response.getClass().equals(JSONArray.class)) {
                        JSONArray list = (JSONArray) response;
                        events = new ArrayList<Event>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json = list.optJSONObject(i);
                            Event event = new Event();
                            event.id = json.optString("nid");
                            event.body = json.optString("body_value");
                            // created and changed hold seconds since the epoch as strings.
                            // Multiplying by 1000 gives the milliseconds Date expects, so 90
                            // becomes 90000 ms. Long.parseLong throws NumberFormatException on a
                            // non-numeric value, and a missing key leaves the date unset.
                            if (json.opt("created") != null) {
                                event.startDate = new Date(Long.parseLong(json.optString("created")) * 1000);
                            }

                            if (json.opt("changed") != null) {
                                event.endDate = new Date(Long.parseLong(json.optString("changed")) * 1000);
                            }

                            events.add(event);
                        }

                        // Ordered by endDate, the changed time, descending, because rhs is
                        // compared with lhs.
                        Collections.sort(events, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                Event lhsEvent = (Event) lhs;
                                Event rhsEvent = (Event) rhs;
                                return rhsEvent.endDate.compareTo(lhsEvent.endDate);
                            }
                        });

                        // The notifications list is stored under the notifications field as a copy, so
                        // later edits to events do not reach the cache.
                        ConferenceData.getInstance().notifications = new ArrayList<Event>(events);
                        callback.onSuccess(events);
                        return;
                    } else if (response.getClass().equals(JSONObject.class)) {
                        JSONObject obj = (JSONObject) response;
                        if (obj.has("errorMessage") && obj.has("errorCode")) {
                            String errorMessage = obj.optString("errorMessage");
                            showErrorDialog(ConferenceApi.this, errorMessage);
                            callback.onError(null);
                            return;
                        }
                    }
                }

                // A null reply or an object without both error fields ends in onSuccess(null), and
                // the cached notifications are not touched.
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Fetches photos for the current conference's site URL and maps each array element through
     * Photo.fromJson in reply order; nothing is cached. A null reply or a non-error object gives
     * onSuccess with an empty list, not null. An error body shows the dialog and calls onError.
     */
    public void getPhotos(boolean forceHttp, ResponseCallback callback) {
        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams reqParams = new RequestParams();
        reqParams.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/get_photos", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, callback) {
            @Override
            public void onSuccess(Object response) {
                ArrayList<Photo> photos = new ArrayList<Photo>();
                if (response != null) {
                    if (response.getClass().equals(JSONArray.class)) {
                        JSONArray list = (JSONArray) response;
                        photos = new ArrayList<Photo>();
                        for (int i = 0; i < list.length(); i++) {
                            photos.add(Photo.fromJson(list.optJSONObject(i)));
                        }
                    } else if (response.getClass().equals(JSONObject.class)) {
                        JSONObject obj = (JSONObject) response;
                        if (obj.has("errorMessage") && obj.has("errorCode")) {
                            String errorMessage = obj.optString("errorMessage");
                            showErrorDialog(ConferenceApi.this, errorMessage);
                            callback.onError(null);
                            return;
                        }
                    }
                }

                callback.onSuccess(photos);
            }
        });
    }

    /**
     * Fetches speakers by conference site URL, sorts them by last name and stores the list as the
     * speakers cache. An error body shows the dialog but still ends in onSuccess with an empty
     * list, never onError, and the cache stays as it was.
     */
    public void getSpeakers(boolean forceHttp, final ResponseCallback callback) {
        // Speakers are served from the speakers cache when it is non-empty; the same cache is
        // shared with getLecturers, so whichever runs first fills it for both.
        if (ConferenceData.getInstance().speakers.size() > 0) {
            // The cache hit returns before any request, so forceHttp has no effect while the cache
            // is non-empty.
            callback.onSuccess(ConferenceData.getInstance().speakers);
            return;
        }

        try {
            ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
            RequestParams reqParams = new RequestParams();
            reqParams.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
            apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/get_speakers", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, callback) {
                @Override
                public void onSuccess(Object response) {
                    ArrayList<Speaker> lecturers = new ArrayList<Speaker>();
                    if (response != null) {
                        if (response.getClass().equals(JSONArray.class)) {
                            JSONArray list = (JSONArray) response;
                            lecturers = new ArrayList<Speaker>();
                            for (int i = 0; i < list.length(); i++) {
                                lecturers.add(Speaker.fromJson(list.optJSONObject(i)));
                            }

                            Collections.sort(lecturers, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    Speaker lhsSpeaker = (Speaker) lhs;
                                    Speaker rhsSpeaker = (Speaker) rhs;
                                    // String.compareTo compares UTF-16 code units and is
                                    // case-sensitive, so Zimmer sorts before de Vries because
                                    // uppercase letters come first.
                                    return lhsSpeaker.lastName.compareTo(rhsSpeaker.lastName);
                                }
                            });

                            // An empty array stores an empty list, which the size check above
                            // treats as no cache, so the next call fetches again.
                            ConferenceData.getInstance().speakers = lecturers;
                        } else if (response.getClass().equals(JSONObject.class)) {
                            JSONObject obj = (JSONObject) response;
                            if (obj.has("errorMessage") && obj.has("errorCode")) {
                                String errorMessage = obj.optString("errorMessage");
                                showErrorDialog(ConferenceApi.this, errorMessage);
                            }
                        }
                    }

                    callback.onSuccess(lecturers);
                }
            });
        } catch (final Exception ex) {
        }
    }

    /**
     * Uses the same cache check as getSpeakers, but the request is keyed by conference id. The
     * reply is expected to be a JSON object whose values are speaker objects; the keys are not
     * used. The result shares the speakers cache and the last-name order with getSpeakers.
     */
    public void getLecturers(boolean forceHttp, final ResponseCallback callback) {
        if (ConferenceData.getInstance().speakers.size() > 0) {
            callback.onSuccess(ConferenceData.getInstance().speakers);
            return;
        }

        try {
            ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
            PreferenceManager.getDefaultSharedPreferences(appContext);
            RequestParams reqParams = new RequestParams();
            // The conference id comes from UserPreferences, not from the Conference held in
            // ConferenceData.
            reqParams.put("confid", String.valueOf(UserPreferences.getInstance(MyApplication.appContext).getConferenceId()));
            apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/get_lecturers", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, callback) {
                @Override
                public void onSuccess(Object response) {
                    ArrayList<Speaker> lecturers = new ArrayList<Speaker>();
                    if (response != null) {
                        // An array reply, which getSpeakers would parse, is not read here and
                        // yields an empty list.
                        if (response.getClass().equals(JSONObject.class)) {
                            JSONObject obj = (JSONObject) response;
                            if (obj.has("errorMessage") && obj.has("errorCode")) {
                                String errorMessage = obj.optString("errorMessage");
                                // As in getSpeakers, an error body ends in onSuccess with an empty
                                // list, not onError.
                                showErrorDialog(ConferenceApi.this, errorMessage);
                            } else {
                                lecturers = new ArrayList<Speaker>();
                                Iterator<String> iterator = obj.keys();
                                while (iterator.hasNext()) {
                                    lecturers.add(Speaker.fromJson(obj.optJSONObject(iterator.next())));
                                }

                                while (iterator.hasNext()) {
                                    lecturers.add(Speaker.fromJson(obj.optJSONObject(iterator.next())));
                                }

                                // The sort sets the final order whatever order the reply's keys
                                // came in.
                                Collections.sort(lecturers, new Comparator() {
                                    @Override
                                    public int compare(Object lhs, Object rhs) {
                                        Speaker lhsSpeaker = (Speaker) lhs;
                                        Speaker rhsSpeaker = (Speaker) rhs;
                                        return lhsSpeaker.lastName.compareTo(rhsSpeaker.lastName);
                                    }
                                });

                                ConferenceData.getInstance().speakers = lecturers;
                            }
                        }
                    }

                    callback.onSuccess(lecturers);
                }
            });
        } catch (final Exception ex) {
        }
    }

    /**
     * Fetches the participant's booked items and rebuilds ConferenceData.events and programEvents
     * from an array reply. ITEMTYPE Y gives a ProgramItemDetail with hotel data and stay times. A
     * gives a ScheduleEntry with a transport time, and anything else a plain ProgramItem. The
     * caller gets the same items as a list of Object. An error body shows the dialog and calls
     * onError. A null reply or a non-error object gives an empty list and leaves the cached lists
     * as they were.
     */
    public void getEvents(boolean forceHttp, ResponseCallback responseCallback) {
        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams reqParams = new RequestParams();
        // The participant code comes from the current Conference, so a conference must be set in
        // ConferenceData before calling.
        reqParams.put("participantid", ConferenceData.getInstance().getConference().participantCode);
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/get_events", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, responseCallback) {
            @Override
            public void onSuccess(Object response) {
                ArrayList<Object> events = new ArrayList<Object>();
                if (response != null) {
                    if (response.getClass().equals(JSONArray.class)) {
                        JSONArray list = (JSONArray) response;
                        // Both shared lists are replaced only when an array reply arrives, so a
                        // failed request keeps their previous contents, while an empty array
                        // clears them.
                        ConferenceData.getInstance().programEvents = new ArrayList<ProgramItem>();
                        ConferenceData.getInstance().events = new ArrayList<ProgramItem>();
                        events = new ArrayList<Object>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject entry = list.optJSONObject(i);
                            ProgramItem item;
                            // ITEMTYPE is matched with equals, which is case-sensitive, so a
                            // lowercase y falls through to the plain ProgramItem branch.
                            if (entry.optString("ITEMTYPE").equals("Y")) {
                                ProgramItemDetail detail = new ProgramItemDetail();
                                item = detail;
                                detail.populate(entry);
                                if (entry.opt("HOTEL") != null) {
                                    JSONObject hotel = entry.optJSONObject("HOTEL");
                                    if (hotel != null) {
                                        if (hotel.opt("NAME") != null) {
                                            hotel.optString("NAME");
                                        }

                                        if (hotel.opt("EMAIL") != null) {
                                            detail.email = hotel.optString("EMAIL");
                                        }

                                        if (hotel.opt("PHONES") != null) {
                                            detail.phone = hotel.optString("PHONES");
                                        }

                                        if (hotel.opt("SITE") != null) {
                                            detail.website = hotel.optString("SITE");
                                        }

                                        if (hotel.opt("ADDRESS") != null) {
                                            detail.location = hotel.optString("ADDRESS");
                                        }

                                        // COORDINATES X goes to latitude and Y to longitude, both
                                        // kept as strings.
                                        if (hotel.optJSONObject("COORDINATES") != null) {
                                            JSONObject coordinates = hotel.optJSONObject("COORDINATES");
                                            detail.latitude = coordinates.optString("X");
                                            detail.longitude = coordinates.optString("Y");
                                        }
                                    }
                                }

                                // CHECKIN and CHECKOUT are Unix seconds. Zero, negative or missing
                                // values leave the times unset. Positive values are scaled by
                                // 1000, so 3600 becomes one hour after the epoch.
                                if (entry.opt("CHECKIN") != null && entry.optLong("CHECKIN") > 0) {
                                    detail.startTime = new Date(entry.optLong("CHECKIN") * 1000);
                                }

                                if (entry.opt("CHECKOUT") != null && entry.optLong("CHECKOUT") > 0) {
                                    detail.endTime = new Date(entry.optLong("CHECKOUT") * 1000);
                                }

                                // QUANTITY is read as a string and parsed. Integer.parseInt throws
                                // NumberFormatException if the value is not a whole number, and
                                // nothing in this callback catches it. Only Y items get quantity
                                // set here.
                                item.quantity = Integer.parseInt(entry.optString("QUANTITY"));
                            } else if (entry.optString("ITEMTYPE").equals("A")) {
                                ScheduleEntry scheduleEntry = new ScheduleEntry();
                                item = scheduleEntry;
                                item.populate(entry);
                                if (entry.opt("TRANSPORTATION_DETAILS") != null) {
                                    JSONArray details = entry.optJSONArray("TRANSPORTATION_DETAILS");
                                    if (details != null) {
                                        // Only the first transportation detail is read. payFor is
                                        // matched by substring and to is tested first, so a value
                                        // such as from station to hotel takes the departure
                                        // branch. A value containing neither word leaves time and
                                        // label unset.
                                        JSONObject transport = details.optJSONObject(0);
                                        if (item.payFor.contains("to")) {
                                            ((ScheduleEntry)item).time = new Date(transport.optLong("DEPARTURE_DATE") * 1000);
                                        } else if (item.payFor.contains("from")) {
                                            ((ScheduleEntry)item).time = new Date(transport.optLong("ARRIVAL_DATE") * 1000);
                                            ((ScheduleEntry)item).label = transport.optString("ARRIVAL_ORIGIN");
                                        }
                                    }
                                }
                            } else {
                                item = new ProgramItem();
                                item.populate(entry);
                            }

                            // Every item goes to events; only those flagged
                            // EVENT_IN_PROGRAM also go to programEvents.
                            if (entry.optBoolean("EVENT_IN_PROGRAM")) {
                                ConferenceData.getInstance().programEvents.add(item);
                            }
                            ConferenceData.getInstance().events.add(item);
                            // The caller's list holds the same objects as ConferenceData.events,
                            // so a change to an item shows in both.
                            events.add(item);
                        }
                    } else if (response.getClass().equals(JSONObject.class)) {
                        JSONObject obj = (JSONObject) response;
                        if (obj.has("errorMessage") && obj.has("errorCode")) {
                            String errorMessage = obj.optString("errorMessage");
                            showErrorDialog(ConferenceApi.this, errorMessage);
                            responseCallback.onError(null);
                            return;
                        }
                    }
                }

                responseCallback.onSuccess(events);
            }
        });
    }

    /**
     * Get Conference Abstracts.
     */
    public void getConferenceAbstracts(boolean forceHttp, ResponseCallback responseCallback) {
        // Groups abstracts by their decision field into abstractsByDecision. Callers see the
        // result only through ConferenceData: the callback gets true on a cache hit and null after
        // a fetch. Example: decisions accepted, rejected, accepted give two keys, with two
        // abstracts under accepted in reply order.
        if (ConferenceData.getInstance().abstractsByDecision.size() > 0) {
            responseCallback.onSuccess(true);
            return;
        }

        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams reqParams = new RequestParams();
        reqParams.put("conf_id", String.valueOf(UserPreferences.getInstance(MyApplication.appContext).getConferenceId()));
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/get_conference_abstracts", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, responseCallback) {
            @Override
            public void onSuccess(Object response) {
                HashMap<String, ArrayList<AbstractDetails>> abstractsByDecision = new HashMap<String, ArrayList<AbstractDetails>>();
                ArrayList<AbstractDetails> abstracts = new ArrayList<AbstractDetails>();
                if (response != null) {
                    if (response.getClass().equals(JSONArray.class)) {
                        JSONArray list = (JSONArray) response;
                        for (int i = 0; i < list.length(); i++) {
                            AbstractDetails abstractDetails = new AbstractDetails(list.optJSONObject(i));
                            // Reusing the list already stored for a decision keeps all abstracts
                            // with that decision together, and a decision seen for the first time
                            // gets a new list. HashMap accepts a null decision as a key.
                            abstracts = abstractsByDecision.containsKey(abstractDetails.decision) ? abstractsByDecision.get(abstractDetails.decision) : new ArrayList<AbstractDetails>();
                            abstracts.add(abstractDetails);
                            abstractsByDecision.put(abstractDetails.decision, abstracts);
                        }

                        // An empty array stores an empty map, so the size check above misses and
                        // the next call requests again. An error body or other reply leaves the
                        // cache unchanged.
                        ConferenceData.getInstance().abstractsByDecision = abstractsByDecision;
                    } else if (response.getClass().equals(JSONObject.class)) {
                        JSONObject obj = (JSONObject) response;
                        if (obj.has("errorMessage") && obj.has("errorCode")) {
                            String errorMessage = obj.optString("errorMessage");
                            showErrorDialog(ConferenceApi.this, errorMessage);
                            responseCallback.onError(null);
                            return;
                        }
                    }
                }

                responseCallback.onSuccess(null);
            }
        });
    }

    /**
     * Logs the user in; UserSaveCallback stores the user from the reply.
     */
    public void login(String username, String password, ResponseCallback callback) {
        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams reqParams = new RequestParams();
        reqParams.put("username", username);
        reqParams.put("password", password);
        // The password is saved before the request is sent, so it is stored whether or not the
        // login succeeds.
        UserPreferences.getInstance(MyApplication.appContext).setPassword(password);
        // Both boolean flags are passed as true whatever the caller wants, unlike the other
        // requests, which pass forceHttp.
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/login", reqParams, null, true, null, true, new UserSaveCallback(this, username, callback));
    }

    /**
     * List conferences.
     */
    public void listConferences(boolean forceHttp, ResponseCallback callback) {
        // Fetches the user's conferences and splits them into past, current and upcoming lists,
        // each sorted by its own comparator and keyed by a localized string.
        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams reqParams = new RequestParams();
        reqParams.put("userid", String.valueOf(UserPreferences.getInstance(MyApplication.appContext).getUserId()));
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/list_conferences", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, callback) {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    if (response.getClass().equals(JSONArray.class)) {
                        JSONArray list = (JSONArray) response;
                        HashMap<String, ArrayList<Conference>> results = new HashMap<String, ArrayList<Conference>>();
                        ArrayList<Conference> past = new ArrayList<Conference>();
                        ArrayList<Conference> future = new ArrayList<Conference>();
                        ArrayList<Conference> current = new ArrayList<Conference>();
                        for (int i = 0; i < list.length(); i++) {
                            Conference conf = Conference.fromJson(list.optJSONObject(i));
                            Date now = new Date();
                            // A conference is past once now is after its end, current once now is
                            // after its start but not after its end, and upcoming otherwise.
                            // Date.after is strict, so at the exact start instant a conference
                            // still counts as upcoming. Example: start 10:00, end 18:00, now 12:00
                            // gives current. Now is taken afresh for each conference.
                            if (now.after(conf.startDate)) {
                                if (now.after(conf.endDate)) {
                                    past.add(conf);
                                } else {
                                    current.add(conf);
                                }
                            } else {
                                future.add(conf);
                            }
                        }

                        Collections.sort(past, new DescendingStartComparator());
                        Collections.sort(future, new DescendingStartDateComparator());
                        Collections.sort(current, new DescendingStartOrderComparator());

                        // The keys are the localized strings for past, upcoming and current, so
                        // readers must look them up through the same resources, and a different
                        // locale gives different keys.
                        results.put(MyApplication.appContext.getResources().getString(R.string.past), past);
                        results.put(MyApplication.appContext.getResources().getString(R.string.upcoming), future);
                        results.put(MyApplication.appContext.getResources().getString(R.string.current), current);
                        callback.onSuccess(results);
                    } else if (response.getClass().equals(JSONObject.class)) {
                        JSONObject obj = (JSONObject) response;
                        if (obj.has("errorMessage") && obj.has("errorCode")) {
                            String errorMessage = obj.optString("errorMessage");
                            showErrorDialog(ConferenceApi.this, errorMessage);
                        }

                        // Any object reply, with or without error fields, ends in onError, and the
                        // dialog appears only when both fields are present. A null reply calls
                        // neither callback method.
                        callback.onError(null);
                    }
                }
            }
        });
    }

    /**
     * Fetches the current conference for the stored conference and user ids. From an array reply,
     * the first element becomes the current conference in ConferenceData and is passed on, while
     * an empty array gives null.
     */
    public void getConferenceData(boolean forceHttp, ResponseCallback callback) {
        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams reqParams = new RequestParams();
        reqParams.put("confid", String.valueOf(UserPreferences.getInstance(MyApplication.appContext).getConferenceId()));
        reqParams.put("userid", String.valueOf(UserPreferences.getInstance(MyApplication.appContext).getUserId()));
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/get_conference_data_per_userid", reqParams, null, forceHttp, null, forceHttp, new ErrorDialogCallback(this, callback) {
            @Override
            public void onSuccess(Object response) {
                if (response != null && response.getClass().equals(JSONArray.class)) {
                    JSONArray list = (JSONArray) response;
                    ArrayList<Conference> conferences = new ArrayList<Conference>();
                    for (int i = 0; i < list.length(); i++) {
                        conferences.add(Conference.fromJson(list.optJSONObject(i)));
                    }

                    if (conferences.size() > 0) {
                        ConferenceData.getInstance().setConference(conferences.get(0));
                    }

                    callback.onSuccess(conferences.size() > 0 ? conferences.get(0) : null);
                } else if (response != null && response.getClass().equals(JSONObject.class)) {
                    JSONObject obj = (JSONObject) response;
                    if (obj.has("errorMessage") && obj.has("errorCode")) {
                        obj.optString("errorMessage");
                        callback.onError(null);
                    }
                } else {
                    // A null reply, or any type other than JSONArray or JSONObject, is passed
                    // unchanged to onSuccess.
                    callback.onSuccess(response);
                }
            }
        });
    }
}
