/*
 * Closes the client's progress dialog on whatever thread runs it, then passes the result to the
 * callback's onSuccess; a null callback only closes the dialog.
 */
package app.agenda;

public class ResponseDelivery implements Runnable  {

    private ApiClient apiClient;
    private ResponseCallback callback;
    private Object result;

    public ResponseDelivery(ApiClient apiClient, ResponseCallback callback, Object result) {
        this.apiClient = apiClient;
        this.callback = callback;
        this.result = result;
    }


    @Override
    public void run() {
        apiClient.dismissProgress();

        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
