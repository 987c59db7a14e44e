/*
 * Holds a conference abstract's title, presenter, link and decision, read in the constructor from
 * a JSON object with upper-case keys.
 */
package app.conference.model;

import org.json.JSONObject;

import java.io.Serializable;

public class AbstractDetails implements Serializable {

    public String title;

    public String presenter;
    public String link;
    public String decision;

    public AbstractDetails(JSONObject data) {

        // A null object leaves all four fields null; otherwise a missing key becomes an empty
        // string through optString.
        if (data == null) return;

        this.decision = data.optString("ABSTRACT_DECISION");
        this.link = data.optString("ABSTRACT_LINK");
        this.title = data.optString("ABSTRACT_TITLE");
        String department = data.optString("DEPARTMENT");
        String institution = data.optString("INSTITUTION");
        String knsCode = data.optString("KNS_CODE");
        String participantCode = data.optString("PARTICIPANT_CODE");
        this.presenter = data.optString("PRESENTER");
        String presenterNoTitle = data.optString("PRESENTER_NO_TITLE");

    }
}
