/*
 * Wraps a ResponseCallback just as ErrorDialogCallback does: an error body shows the dialog and
 * calls onError, and onError passes through.
 */
package app.agenda;

import org.json.JSONObject;

public class SimpleErrorCallback implements ResponseCallback {
    public final ResponseCallback callback;
    public final ConferenceApi api;

    public SimpleErrorCallback(ConferenceApi api, ResponseCallback responseCallback) {
        this.api = api;
        callback = responseCallback;
    }

    @Override
    public void onSuccess(Object response) {
        // A null reply calls neither method. Any other reply must be a JSONObject, and its content
        // is dropped when success is reported.
        if (response != null) {
            JSONObject obj = (JSONObject) response;
            if (obj.has("errorMessage") && obj.has("errorCode")) {
                String errorMessage = obj.optString("errorMessage");
                ConferenceApi.showErrorDialog(api, errorMessage);
                callback.onError(null);
                return;
            }

            callback.onSuccess(null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        callback.onError(throwable);
    }
}
