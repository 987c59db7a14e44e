package app.agenda;

import org.json.JSONObject;

public class ApiResponseCallback implements ResponseCallback {
    public final ConferenceApi api;

    public final ResponseCallback callback;

    public ApiResponseCallback(ConferenceApi api, ResponseCallback responseCallback) {
        this.api = api;
        this.callback = responseCallback;
    }

    /**
     * Errors are only detected on a JSONObject; one without error fields is a success, and a
     * payload of another type reaches neither callback.
     */
    @Override
    public void onSuccess(Object data) {
        if (data != null) {
            JSONObject result = (JSONObject) data;
            if(result.has("errorMessage") && result.has("errorCode")) {
                String errorMessage = result.optString("errorMessage");
                ConferenceApi.showErrorDialog(api , errorMessage);
                callback.onError(null);
                return;
            }
            callback.onSuccess(null);
        } else {
            // A null payload counts as success and is passed on as null.
            callback.onSuccess(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }
}
