/*
 * Plain holder for one listing's title, details, location, contact name, web address, phone and
 * coordinates, all as text. The class never assigns its fields, so every getter returns null
 * unless the fields are filled from outside, for example reflectively by a JSON reader.
 */
package app.conference.model;

/**
 * A hotel of the local area, read with Gson from hotels.json.
 */
public class Exhibitor {
    private String title;
    private String details;
    private String location;
    /**
     * The contact name is kept as two parts, unlike Tour's single contactDetails text.
     */
    private String contactFirstName;
    private String contactLastName;
    private String url;
    private String callNumber;
    /**
     * The coordinates stay as text, matching the String pair that
     * ActionDispatcher.showWazeOrGoogleNavigation takes.
     */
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

    public String getContactFirstName() {
        return contactFirstName;
    }

    public String getContactLastName() {
        return contactLastName;
    }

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
