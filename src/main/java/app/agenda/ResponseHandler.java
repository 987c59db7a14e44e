/*
 * Handles ApiClient requests on the main Looper it is given. A success body is decoded and
 * delivered through ApiClient.decodeResponse; a failure, and any exception thrown while decoding,
 * goes to ApiClient.showError. onStart and onProgress move the shared progress bar when one is
 * open.
 */
package app.agenda;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ResponseHandler extends AsyncHttpResponseHandler {

    public final ApiClient apiClient;
    public final boolean showErrors;

    public final ResponseCallback callback;


    public ResponseHandler(ApiClient apiClient, Looper mainLooper, boolean showErrors, ResponseCallback callback) {

        super(mainLooper);

        this.apiClient = apiClient;
        this.showErrors = showErrors;

        this.callback = callback;

    }


    @Override
    public void onStart(){
        if (apiClient.progressDialog != null) {
            apiClient.progressDialog.setProgress(0);
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // Bytes are decoded with the platform default charset.
        String strResponse = new String(responseBody);
        try {
            ApiClient.decodeResponse(apiClient, strResponse, showErrors, callback);
        } catch (Exception e) {

            // Status -1 makes showError use the problem-reading-server message.
            apiClient.showError(-1, null, e, showErrors, callback);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        apiClient.showError(statusCode, responseBody, error, showErrors, callback);
    }

    @Override
    public void onFinish() {
        
    }

    @Override
	public void onProgress(final long bytesWritten, final long totalSize) {
		if(apiClient.progressDialog != null && totalSize != 4096){
			// Percent written, e.g. 2048 of 8192 bytes sets the bar to 25.
			apiClient.progressDialog.setProgress((int) (( bytesWritten * 100/ ((float)totalSize))));
		}
    }

}
