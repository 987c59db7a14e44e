/*
 * Wraps a ResponseCallback: an error body becomes the shared dialog plus onError, other replies
 * become onSuccess(null), and onError passes straight through.
 */
package app.agenda;

import org.json.JSONObject;

public class ErrorDialogCallback implements ResponseCallback {
    public final ConferenceApi api;
    public final ResponseCallback callback;

    public ErrorDialogCallback(ConferenceApi api, ResponseCallback responseCallback) {
        this.api = api;
        callback = responseCallback;
    }

    @Override
    public void onSuccess(Object response) {
        // A null reply calls neither method, and a non-null reply must be a JSONObject for the
        // cast.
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
