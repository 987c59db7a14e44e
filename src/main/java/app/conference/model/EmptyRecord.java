/*
 * Exposes seven text fields through getters only. No constructor or setter assigns them, so they
 * hold whatever field-level population such as reflection-based deserialization stores, and are
 * null otherwise. Latitude and longitude are kept as text, not numbers.
 */
package app.conference.model;

/**
 * A restaurant of the local area, read with Gson from restaurants.json.
 */
public class EmptyRecord {
    private String title;
    private String details;
    private String hours;
    private String location;
    private String callNumber;
    private String latitude;
    private String longitude;

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getHours() {
        return hours;
    }

    public String getLocation() {
        return location;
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
