/*
 * Builds a Speaker from JSON and resolves its lecture references against sessions already loaded
 * into ConferenceData.sessionsByDay, so sessions must be parsed first. Each reference gives a
 * session_id and a lecture_id. The days are scanned in key-set order, and on each day the first
 * session with that id is searched for a lecture with that id. The first match is added before
 * moving on to the next reference.
 */
package app.conference.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.agenda.ConferenceData;

public class Speaker implements Serializable {

    public String name;
    public String lastName;
    public String affiliation;
    public String country;
    public String photo;
    public String description;
    /**
     * Empty when no reference matches; null only when fromJson gets null data.
     */
    public ArrayList<Lecture> lectures;

    public static Speaker fromJson(final JSONObject data) {
        Speaker speaker = new Speaker();
        if (data == null) return speaker;

        // The last space-separated token becomes lastName, so "A B C" gives C. A one-word name is
        // its own last name, and a missing name gives empty strings.
        speaker.name = data.optString("name").trim();
        if(speaker.name !=null){
            String[] names= speaker.name.split(" ");
            if(names.length>0)
                speaker.lastName = names[names.length-1];
        }

        if (data.opt("affiliation") != null)
            speaker.affiliation = data.optString("affiliation");
        if (data.opt("country") != null)
            speaker.country = data.optString("country");
        if (data.opt("description") != null)
            speaker.description = data.optString("description");
        if (data.opt("photo_original") != null)
            speaker.photo = data.optString("photo_original");

        speaker.lectures = new ArrayList<>();
        if (data.opt("lectures") != null) {

            JSONArray lectureRefs = data.optJSONArray("lectures");
            for (int j = 0; j < lectureRefs.length(); j++) {

                final JSONObject lecture = lectureRefs.optJSONObject(j);
                Set<String> dayKeys = ConferenceData.getInstance().sessionsByDay.keySet();

                String[] days = new String[0];
                if (dayKeys.size() > 0) {
                    days = dayKeys.toArray(new String[dayKeys.size()]);
                }

                if (speaker.name.equals("Alex Sample")) {
                    String s = "";
                }
                // the first day that has the lecture's session wins
                for (int k = 0; k < days.length; k++) {
                    Collection<Session> sessions = Collections2.filter(ConferenceData.getInstance().sessionsByDay.get(days[k]), new Predicate<Object>() {
                        @Override
                        public boolean apply(Object obj) {
                            boolean matches;
                            Session candidate = (Session) obj;
                            // session_id and lecture_id must hold integer text, or the filter
                            // throws NumberFormatException when evaluated; they are parsed again
                            // for every candidate.
                            int sessionId = Integer.parseInt(lecture.optString("session_id"));
                            if (candidate.id == sessionId) {
                                matches = true;
                            } else {
                                matches = false;
                            }
                            return matches;
                        }
                    });
                    // When that day's session lacks the lecture, the scan goes on to the next day
                    // instead of stopping.
                    if (sessions.size() > 0) {
                        Collection<Lecture> matchingLectures = Collections2.filter(((Session) sessions.toArray()[0]).lectures, new Predicate<Object>() {
                            @Override
                            public boolean apply(Object obj) {
                                boolean matches;
                                Lecture candidate = (Lecture) obj;
                                int lectureId = Integer.parseInt(lecture.optString("lecture_id"));
                                if (candidate.lectureId == lectureId) {
                                    matches = true;
                                } else {
                                    matches = false;
                                }
                                return matches;
                            }
                        });
                        if (matchingLectures.size() > 0) {
                            // Only the first matching lecture is taken, and the day scan ends; a
                            // reference that matches nothing adds nothing.
                            speaker.lectures.add((Lecture) matchingLectures.toArray()[0]);
                            break;
                        }
                    }
                }
            }
        }
        return speaker;
    }
}
