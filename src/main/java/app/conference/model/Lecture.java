/*
 * Turns one JSON line of a session into a Lecture and ties it to the shared ConferenceData. The
 * lecture id is matched against the lineCode of each entry in programEvents. On a match, the first
 * such ProgramItem is attached and the lecture is added to both the global agendaItems and the
 * session's scheduledLectures. Times, text fields, abstract and location are then copied from
 * lower-case keys.
 */
package app.conference.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import org.json.JSONObject;

import app.agenda.ConferenceData;

public class Lecture implements Serializable {
   public int lectureId;
   public int sessionId;
   public Date startDate;
   public Date endDate;
   public String type;
   public String lecturer;
   public String affiliation;
   public String details;
   public String abstractTitle;
   public String abstractLink;
   public String locationTitle;
   public float locationX, locationY;
   public LectureEntry entry;
   public Session session;
   public LectureRef lectureRef;
   /**
    * First program event whose lineCode equals lectureId, or null when none does.
    */
   public ProgramItem programItem;

   /**
    * session must be non-null with scheduledLectures already created, as Session.fromJson does
    * before calling this.
    */
   public static Lecture fromJson( JSONObject data,  final Session session) {
      final Lecture lecture = new Lecture();
      lecture.sessionId = session.id;
      // optInt also converts numeric text, so "line_id": "42" gives 42; a line without line_id
      // under session 7 gets id 7.
      lecture.lectureId = (data.opt("line_id") != null) ? data.optInt("line_id") : session.id; //session id as line id when no line id is given

      if (!ConferenceData.getInstance().programEvents.isEmpty()) {
         // Collections2.filter returns a lazy view, so the predicate runs over programEvents only
         // when size and toArray are called below.
         Collection<ProgramItem> matchingItems = Collections2.filter(ConferenceData.getInstance().programEvents, new Predicate<Object>() {

            @Override
            public boolean apply(Object obj) {
               return ((ProgramItem) obj).lineCode == lecture.lectureId;
            }
         });

         Collections2.filter(ConferenceData.getInstance().programEvents, new Predicate<Object>()  {
            @Override
            public boolean apply(Object obj) {
               ProgramItem programItem = (ProgramItem) obj;
               return false;
            }
         });

         if(matchingItems.size()>0){

            lecture.programItem = (ProgramItem) matchingItems.toArray()[0];
            // The lecture is registered before its times and texts are read; later assignments
            // still show through these lists because they hold the same object.
            ConferenceData.getInstance().agendaItems.add(lecture);
            session.scheduledLectures.add(lecture);
         }

      }

      // Values are seconds since the epoch, multiplied by 1000 for Date.
      if (data.opt("start") != null)
         lecture.startDate = new Date(data.optLong("start") * 1000);
      if (data.opt("end") != null)
         lecture.endDate = new Date(data.optLong("end") * 1000);
      if (data.opt("type") != null)
         try{
         lecture.type = data.optString("type");
         } catch(Exception e){

         }
      if (data.opt("lecturer") != null)
         lecture.lecturer = data.optString("lecturer");
      if (data.opt("affiliation") != null)
         lecture.affiliation = data.optString("affiliation");
      if (data.opt("poster") != null) {
         String poster = data.optString("poster");
      }
      if (data.opt("details") != null)
         lecture.details = data.optString("details");
      // An abstract or location that is no object (JSON null, text) is skipped.
      if (data.optJSONObject("abstract") != null) {

         JSONObject abstractJson = data.optJSONObject("abstract");
         if (abstractJson.opt("title") != null)
            lecture.abstractTitle = abstractJson.optString("title");

         if (abstractJson.opt("link") != null)
            lecture.abstractLink = abstractJson.optString("link");
      }
      if (data.optJSONObject("location") != null) {
         JSONObject location = data.optJSONObject("location");
         if (location.opt("title") != null)
            lecture.locationTitle = location.optString("title");

         // coordinates must be a JSON object; x and y are parsed from their text, so "12.5" gives
         // 12.5f and non-numeric text throws NumberFormatException.
         if (location.opt("coordinates") != null) {
            JSONObject coordinates = location.optJSONObject("coordinates");
            if (coordinates != null) {
               if (coordinates.opt("x") != null)
                  lecture.locationX = Float.parseFloat(coordinates.optString("x"));
               if (coordinates.opt("y") != null)
                  lecture.locationY = Float.parseFloat(coordinates.optString("y"));
            }
         }
      }

      lecture.session = session;
      return lecture;
   }
}
