/*
 * Builds a Conference from a JSON object with upper-case keys in the static fromJson. Each field
 * is set only when its key is present, so absent keys leave Java defaults (0, null, false). A
 * nested HANDLER object is copied into a ConferenceHandler. An AUTHORIZED_USERS array is copied
 * into a list and checked against the email stored in UserPreferences to set authorized.
 */
package app.conference.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import evrotor.conferences.managers.MyApplication;

import app.util.UserPreferences;

public class Conference implements Serializable {

   public int code;
   public String name;
   public int participantCode;
   public Date startDate;
   public Date endDate;
   public String siteUrl;
   /**
    * Null when HANDLER is absent or is not a JSON object.
    */
   public ConferenceHandler handler;
   public boolean board;
   public boolean hasHotels;
   public boolean useSpeakers;
   /**
    * True only when the stored user email equals some AUTHORIZED_USERS entry, ignoring case.
    */
   public boolean authorized;
   /**
    * Null when the JSON has no AUTHORIZED_USERS array.
    */
   public ArrayList<String> authorizedUsers;

   public Conference()
   {
   }

    public static Conference fromJson(JSONObject data) {
        Conference conference = new Conference();

        // CONFERENCE_CODE is parsed from its text, so "12" gives 12, while non-numeric text throws
        // NumberFormatException.
        if (data.opt("CONFERENCE_CODE") != null)
            conference.code = Integer.parseInt(data.optString("CONFERENCE_CODE"));

        if (data.opt("CONFERENCE_NAME") != null)
            conference.name = data.optString("CONFERENCE_NAME");

        if (data.opt("PARTICIPANT_CODE") != null)
            conference.participantCode = data.optInt("PARTICIPANT_CODE");

        if (data.opt("ENDS") != null) {
            // ENDS and STARTS are in seconds; multiplying by 1000 in long arithmetic gives Date
            // milliseconds, e.g. 1700000000 becomes 1700000000000.
            conference.endDate = new Date(data.optLong("ENDS") * 1000);

        }

        if (data.opt("STARTS") != null) {
            conference.startDate = new Date(data.optLong("STARTS") * 1000);
        }

        if (data.opt("SITEURL") != null) {
            String siteUrl = data.optString("SITEURL");
            conference.siteUrl = siteUrl;
            String[] siteUrlPath = siteUrl.split("/");
            String siteName = siteUrlPath[siteUrlPath.length - 1];
            if (siteName.length() == 0 && siteUrlPath.length > 1) siteName = siteUrlPath[siteUrlPath.length - 2];
        }

        if (data.opt("PARTICIPANT_TYPE") != null) {
            String participantType = data.optString("PARTICIPANT_TYPE");
        }

        if (data.opt("BOARD") != null) {
           // optBoolean accepts a boolean or the text true/false and yields false for anything
           // else.
           conference.board = data.optBoolean("BOARD");
        }

        if (data.opt("HAS_HOTELS") != null)
           conference.hasHotels = data.optBoolean("HAS_HOTELS");
        if (data.opt("USE_SPEAKERS") != null)
           conference.useSpeakers = data.optBoolean("USE_SPEAKERS");

        // A HANDLER that is no object (JSON null, text) leaves the handler unset.
        if (data.optJSONObject("HANDLER") != null) {
           JSONObject handler = data.optJSONObject("HANDLER");

            ConferenceHandler handlerInfo = new ConferenceHandler();

            // Handler fields whose keys are missing keep the ConferenceHandler defaults.
            if (handler.opt("EMAIL") != null)
               handlerInfo.email = handler.optString("EMAIL");
            if (handler.opt("FULLNAME") != null)
               handlerInfo.fullName = handler.optString("FULLNAME");
            if (handler.opt("USERNAME") != null) {
               String userName = handler.optString("USERNAME");
            }
            if (handler.opt("PHONE") != null) {
               String phone = handler.optString("PHONE");
            }
            if (handler.opt("MOBILE") != null)
               handlerInfo.mobile = handler.optString("MOBILE");
            if (handler.opt("PHOTO") != null) {
               handlerInfo.photo = handler.optString("PHOTO");
            }

           conference.handler = handlerInfo;
        }


       // Starts false and is only ever raised by a match below.
       conference.authorized = false;
        if (data.optJSONArray("AUTHORIZED_USERS") != null) {
           JSONArray authorizedUsers = data.optJSONArray("AUTHORIZED_USERS");
            conference.authorizedUsers = new ArrayList<>();
            for (int i = 0; i < authorizedUsers.length(); i++) {
                conference.authorizedUsers.add(authorizedUsers.optString(i));
            }
            // Reading the email needs MyApplication.appContext to be set. Both sides are
            // lower-cased, so an entry that differs only in letter case still matches, and the
            // loop keeps scanning after a match.
            String userEmail = UserPreferences.getInstance(MyApplication.appContext).getUserEmail();
            for (int i = 0; i < conference.authorizedUsers.size(); i += 1) {
                String authorizedUser = conference.authorizedUsers.get(i);
                if (userEmail.toLowerCase().equals(authorizedUser.toLowerCase())) {
                   conference.authorized = true;
                }
            }

        }

        return conference;
    }


}
