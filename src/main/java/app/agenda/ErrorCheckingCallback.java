/*
 * Wraps a ResponseCallback. A reply that is exactly a JSONObject carrying both errorMessage and
 * errorCode shows that message through ConferenceApi and calls onError with null. Every other
 * reply is passed on as onSuccess with null data, so the inner callback never sees the payload.
 * onError is forwarded unchanged.
 */
package app.agenda;

import org.json.JSONObject;

public class ErrorCheckingCallback implements ResponseCallback {
    public final ConferenceApi api;

    public final ResponseCallback callback;

    public ErrorCheckingCallback(ConferenceApi api, ResponseCallback responseCallback) {
        this.api = api;
        this.callback = responseCallback;
    }

    @Override
    public void onSuccess(Object data) {
        // Exact-class check: only a JSONObject with error fields is an error; any other reply is a
        // success.
        if (data != null && data.getClass().equals(JSONObject.class)) {
            JSONObject result = (JSONObject) data;
            // Both keys must be present; an object with only one of them counts as a success.
            if (result.has("errorMessage") && result.has("errorCode")) {
                String errorMessage = result.optString("errorMessage");
                ConferenceApi.showErrorDialog(api, errorMessage);
                callback.onError(null);
                return;
            }
            callback.onSuccess(null);
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }
}
