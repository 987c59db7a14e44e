/*
 * Unwraps a Photo from the "result" object of a JSON reply and passes it to the wrapped callback.
 * Every other reply ends in onError with null: a null or non-object reply, an error-shaped reply
 * (after its message is shown), or one without a result.
 */
package app.agenda;

import org.json.JSONObject;

import app.conference.model.Photo;

public class ResultParsingCallback implements ResponseCallback {
    public final ConferenceApi api;

    public final ResponseCallback callback;

    public ResultParsingCallback(ConferenceApi api, ResponseCallback responseCallback) {
        this.api = api;
        this.callback = responseCallback;
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null && data.getClass().equals(JSONObject.class)) {
            JSONObject result = (JSONObject) data;
            if (result.has("errorMessage") && result.has("errorCode")) {
                String errorMessage = result.optString("errorMessage");
                ConferenceApi.showErrorDialog(api, errorMessage);
            } else {
                // If result exists but is not a JSON object, optJSONObject returns null and
                // Photo.fromJson receives null.
                if (result.opt("result") != null) {
                    Photo photo = Photo.fromJson(result.optJSONObject("result"));
                    callback.onSuccess(photo);
                    return;
                }
            }
        }
        callback.onError(null);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }
}
