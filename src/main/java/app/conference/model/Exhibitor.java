package app.conference.model;

/**
 * A hotel of the local area, read with Gson from hotels.json.
 */
public class Exhibitor {
    private String url;
    private String callNumber;
    private String latitude;
    private String longitude;

    public String getUrl() {
        return url;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
