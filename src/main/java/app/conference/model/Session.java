/*
 * Builds a Session and its lectures from JSON in one of two layouts, chosen by the board flag of
 * the conference held in ConferenceData. The regular layout uses lower-case keys and a
 * session_lines object of lines. The board layout uses upper-case keys and yields one synthetic
 * line. Every line goes through Lecture.fromJson, which may also add it to scheduledLectures and
 * the global agenda.
 */
package app.conference.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.agenda.ConferenceData;

public class Session implements Serializable {
   public int id;
   public Date startDate;
   public Date endDate;
   public String day;
   public String title;
   public String chair;
   /**
    * Null when a board-layout object has no SESSION_TITLE.
    */
   public ArrayList<Lecture> lectures;

   public ArrayList<Lecture> scheduledLectures;

   public static Session fromJson(JSONObject data, final int sessionId, final String day) throws JSONException {
      final Session session = new Session();
      session.id = sessionId;
      session.day = day;

      // ConferenceData must already hold a conference, or reading board throws
      // NullPointerException.
      if (ConferenceData.getInstance().getConference().board == false) {

         if (data.opt("title") != null)
            session.title = data.optString("title");
         // start and end are read without a presence check; a missing key gives 0 and so a Date at
         // 0 ms.
         session.startDate = new Date(data.optLong("start") * 1000);
         session.endDate = new Date(data.optLong("end") * 1000);

         if (data.opt("chair") != null)
            session.chair = data.optString("chair");

         // Both lists must exist before any line is parsed, since Lecture.fromJson adds matched
         // lectures to scheduledLectures.
         session.lectures = new ArrayList<Lecture>();
         session.scheduledLectures = new ArrayList<Lecture>();

         if (data.opt("session_lines") != null) {
            JSONObject lines = data.optJSONObject("session_lines");
            Iterator<String> it = lines.keys();
            JSONObject lecture;
            while (it.hasNext()) {

               String key = it.next();

               lecture = lines.optJSONObject(key);
               session.lectures.add(Lecture.fromJson(lecture, session));

            }

            // The key order of session_lines is not fixed, so lectures are sorted by ascending
            // start. A line without start leaves a null date, and the comparison then throws.
            Collections.sort(session.lectures, new Comparator<Lecture>() {
               @Override
               public int compare(Lecture l1, Lecture l2) {
                  return l1.startDate.compareTo(l2.startDate);
               }
            });
         } else {
            // without session lines the session itself becomes its only line
            int lineId = data.opt("line_id") != null && data.optString("line_id").length() > 0
                    ? Integer.parseInt(data.optString("line_id")) : sessionId;
            // The synthetic line reuses the session's times and title. line_id is stored as text,
            // e.g. session 7 without line_id gives "7", which Lecture.fromJson reads back as 7.
            JSONObject line = new JSONObject();
            line.put("start", data.opt("start"));
            line.put("end", data.opt("end"));
            line.put("line_id", String.valueOf(lineId));
            line.put("type", "doesntExist");
            line.put("details", data.opt("title"));
            session.lectures.add(Lecture.fromJson(line, session));
         }
      }

      else
      {

         if (data.opt("SESSION_TITLE") == null) return session;

         session.title = data.optString("SESSION_TITLE");
         session.startDate = new Date(data.optLong("START") * 1000);
         session.endDate = new Date(data.optLong("END") * 1000);
         session.lectures = new ArrayList<Lecture>();
         session.scheduledLectures = new ArrayList<Lecture>();

         //add one line to session
         String type = new String();
         if(data.opt("TYPE") != null)
            type = data.optString("TYPE");
         // Any TYPE but break, including a missing one, becomes hidden, e.g. talk becomes hidden.
         if(!type.equals("break")) type = "hidden";

         JSONObject line = new JSONObject();
         line.put("start", data.opt("START")); //time_stamp
         line.put("end", data.opt("END")); //time_stamp
         line.put("line_id", data.opt("CODE"));
         line.put("type", type);
         line.put("details",data.opt("MORE_INFO"));
         session.lectures.add(Lecture.fromJson(line, session));

      }

      return session;
   }
}
