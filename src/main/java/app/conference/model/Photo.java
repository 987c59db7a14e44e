/*
 * Reads a photo's file id, original URL and thumbnail URL from the JSON keys fid, original and
 * thumbnail.
 */
package app.conference.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Photo implements Serializable {


    public String fileId;
    public String originalUrl;
    public String thumbnailUrl;

    public static Photo fromJson(JSONObject data) {
        final Photo photo = new Photo();
        photo.fileId = data.optString("fid");
        String photoUrl;

        // optString turns a missing key into an empty string, so an absent URL is stored as empty
        // text rather than null.
        if (data.optString("original") != null) {
            photoUrl = data.optString("original");
            photo.originalUrl = photoUrl;
        }

        if (data.optString("medium") != null) {
            photoUrl = data.optString("medium");

        }

        if (data.optString("thumbnail") != null) {
            photoUrl = data.optString("thumbnail");
            photo.thumbnailUrl = photoUrl;
        }

        return photo;

    }
}
