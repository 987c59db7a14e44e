/*
 * Turns a JSON array of participant records into ContactInfo objects sorted by last name. It
 * stores the list in ConferenceData.participants and passes it to the wrapped callback. An
 * error-shaped object shows its message in a dialog. Whenever nothing throws, the callback
 * receives onSuccess, with an empty list for any reply that is not an array.
 */
package app.agenda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.conference.model.ContactInfo;

public class ParticipantListCallback implements ResponseCallback {
    public final ConferenceApi api;

    public final ResponseCallback callback;

    public ParticipantListCallback(ConferenceApi api, ResponseCallback responseCallback) {
        this.api = api;
        this.callback = responseCallback;
    }

    @Override
    public void onSuccess(Object data) {
        // Starting with an empty list lets non-array replies still deliver a list.
        ArrayList<ContactInfo> list = new ArrayList<>();
        // Exact-class check: a JSONArray subclass matches neither branch and yields the empty
        // list.
        if (data != null && data.getClass().equals(JSONArray.class)) {
            JSONArray array = (JSONArray) data;
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and the optString
                // call below then throws NullPointerException.
                JSONObject item = array.optJSONObject(i);
                ContactInfo info = new ContactInfo();
                // the parsed code is not kept; a malformed value still throws
                Integer.parseInt(item.optString("PARTICIPANT_CODE"));
                // A missing NAME gives an empty string; "".split(" ") yields one empty token, so
                // lastName becomes "" and that entry sorts first.
                String name = item.optString("NAME").trim();
                info.name = name;
                if (name != null) {
                    // The last space-separated token of the name goes into lastName and is the sort
                    // key; "Ada Byron King" gives "King".
                    String[] parts = name.split(" ");
                    if (parts.length > 0) {
                        info.lastName = parts[parts.length - 1];
                    }
                }
                info.institution = item.optString("INSTITUTION");
                list.add(info);
            }

            Collections.sort(list, new Comparator<ContactInfo>() {
                @Override
                public int compare(ContactInfo o1, ContactInfo o2) {
                    // String.compareTo is case-sensitive, so "Zed" sorts before "adams" because
                    // uppercase letters come first.
                    return o1.lastName.compareTo(o2.lastName);
                }
            });
            // The shared list changes only on an array reply; error or other replies leave the
            // previous list in place.
            ConferenceData.getInstance().participants = list;
        } else if (data != null && data.getClass().equals(JSONObject.class)) {
            JSONObject result = (JSONObject) data;
            if (result.has("errorMessage") && result.has("errorCode")) {
                String errorMessage = result.optString("errorMessage");
                ConferenceApi.showErrorDialog(api, errorMessage);
            }
        }
        callback.onSuccess(list);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }
}
