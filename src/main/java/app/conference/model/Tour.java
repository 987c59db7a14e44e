/*
 * Plain holder for one listing's title, details, location, contact text, phone, web address and
 * coordinates, all as strings. Nothing here assigns the fields, so each getter returns null unless
 * the fields are set from outside, for example reflectively by a JSON reader.
 */
package app.conference.model;

/**
 * An attraction of the local area, read with Gson from attractions.json.
 */
public class Tour {
    private String title;
    private String details;
    private String location;
    private String contactDetails;
    private String callNumber;
    private String url;
    private String latitude;
    private String longitude;

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getLocation() {
        return location;
    }

    public String getContactDetails() {
        return contactDetails;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getUrl() {
        return url;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
