/*
 * Sends HTTP POST requests through an asynchronous client and hands each outcome to a
 * ResponseCallback on the main thread. post builds a ResponseHandler; on success the body goes to
 * decodeResponse, which tries a JSON object, then a JSON array, then plain text, and passes the
 * value to deliverResult. On failure showError may open an error dialog before calling onError.
 * The progressDialog field is shared state: showProgress creates it, ResponseHandler moves its
 * bar, and both the delivery and the error paths close it through dismissProgress.
 */
package app.agenda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;
import evrotor.conferences.R;

public class ApiClient {

    /**
     * Set only when the constructor's context is an Activity; while it is null no dialogs appear
     * and results are posted through a main-Looper Handler instead.
     */
    public Activity activity;
    /**
     * Read and updated by ResponseHandler.onStart and onProgress, and cleared by dismissProgress,
     * so all of these must run on the main thread.
     */
    public ProgressDialog progressDialog = null;

    /**
     * A status code of 0 reaching showError selects the no-internet message.
     */
    public static final int NO_INTERNET_CONNECTION_ERROR = 0;
    /**
     * Value of ERROR_CODE in a 400 response body that selects the invalid-username message.
     */
    public static final int INVALID_USERNAME_ERROR = 20;
    public static final String SERVER = "https://www.evrotor.ac.il";

    /**
     * post sends through client; jsonClient is only ever given the Accept header.
     */
    public AsyncHttpClient client;
    public AsyncHttpClient jsonClient;

    public Context context;


    /**
     * The origin every request goes to: the "server.origin" setting when it is given, else the
     * host the call names.
     */
    public static String origin(String defaultOrigin) {
        return System.getProperty("server.origin", defaultOrigin);
    }

    public ApiClient(Context context, boolean isJson) {
        if (context instanceof Activity)
            this.activity = (Activity) context;

        this.context = context;
        client = new AsyncHttpClient();
        jsonClient = new AsyncHttpClient();

        // Lets the underlying HttpClient follow a redirect back to a URL it has already visited
        // instead of failing the request.
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        jsonClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        // Clearing first means the headers added below are the only defaults each client sends.
        client.removeAllHeaders();
        jsonClient.removeAllHeaders();

        // JSON mode sets JSON content headers and a Basic Authorization header built from a REST
        // API key; the other mode uses HTTP basic auth with a user name and password.
        if (isJson) {
            client.addHeader("Content-Type", "application/json; charset=UTF-8");
            client.addHeader("Accept", "application/json; charset=UTF-8");
            jsonClient.addHeader("Accept", "application/json; charset=UTF-8");
            String restApiKey = "YOUR_ONESIGNAL_REST_API_KEY";
            client.addHeader("Authorization", "Basic " + restApiKey);
        } else {
            client.setBasicAuth("YOUR_USERNAME", "YOUR_PASSWORD");
            client.addHeader("Accept", "application/json; charset=UTF-8");
            jsonClient.addHeader("Accept", "application/json; charset=UTF-8");
        }
    }

    /**
     * Only POST is sent; any other method reaches onError. form params win over jsonParams when
     * both are set, and with neither set no request is made and the callback is never called.
     */
    public void post(final String method, String url, RequestParams params, JSONObject jsonParams, boolean withProgress, String dialogText, final boolean showErrors, final ResponseCallback callback) {

        // Runs on the UI thread when there is an Activity, else on a new thread; either way
        // ResponseHandler reports back through the main Looper.
        Runnable request = new Runnable() {
            @Override
            public void run() {
                try {
                    String loadingText = null;
                    if (loadingText == null && activity != null) {
                        loadingText = activity.getApplicationContext().getText(R.string.loading).toString();
                    }
                    // equalsIgnoreCase accepts "post" as well as "POST".
                    if (method.equalsIgnoreCase("POST")) {
                        if (withProgress) {
                            if (jsonParams != null) {
                                jsonParams.toString().contains("FILE");
                            }
                            // false asks showProgress for a spinner rather than a 0–100 bar.
                            showProgress(loadingText, false);
                        }
                        if (params != null) {

                            ResponseHandler responseHandler = new ResponseHandler(ApiClient.this, Looper.getMainLooper(), showErrors, callback);
                            // Timeout in milliseconds: 500000 ms is 500 seconds, about 8 minutes
                            // 20 seconds.
                            client.setTimeout(500000);
                            client.post(url, params, responseHandler);

                        } else if (jsonParams != null) {

                            ResponseHandler responseHandler = new ResponseHandler(ApiClient.this, Looper.getMainLooper(), showErrors, callback);
                            // The JSON text is encoded as UTF-8 bytes, matching the charset named
                            // in the content type passed below.
                            final StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                            client.setTimeout(500000);
                            try {
                                client.post(context, url, entity, "application/json; charset=UTF-8", responseHandler);
                            } catch (Exception e) {
                                // Status -1 makes showError use the problem-reading-server
                                // message.
                                showError(-1, null, e, showErrors, callback);
                            }
                        }
                    } else {
                        callback.onError(new Throwable("no support in " + method + " for now"));
                    }

                } catch (Exception exception) {

                    // Failures here go straight to the callback without showError, so no error
                    // dialog is shown.
                    callback.onError(exception);
                    exception.printStackTrace();
                }

            }
        };

        if (activity != null) {
            activity.runOnUiThread(request);
        } else {
            new Thread(request).start();
        }


    }



    /**
     * Always runs on the main thread, because it touches the progress dialog and may build an
     * error dialog; the callback hears of the error whether or not a dialog is shown.
     */
    public void showError(final int statusCode, final byte[] responseBody, final Throwable error, final boolean showErrors, final ResponseCallback callback) {
        Runnable showError = new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                Log.d("showError", String.valueOf(showErrors));
                Throwable userError = null;
                // The error dialog needs an Activity; without one the callback still hears of the error.
                if (showErrors && activity != null) {

                    // Example: a 400 body {"ERROR_CODE":"20"} yields the invalid-username message,
                    // and any other numeric code yields problem-reading-server; a 400 with no
                    // body, or a body that is not JSON or lacks ERROR_CODE, leaves userError null.
                    switch (statusCode) {
                        case NO_INTERNET_CONNECTION_ERROR:
                            userError = new Throwable(context.getString(R.string.no_internet_connection));
                            break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            if (responseBody != null) {
                                String responseText = new String(responseBody);
                                try {
                                    JSONObject json = new JSONObject(responseText);
                                    Log.d("json", json.toString());
                                    String errorCode = json.getString("ERROR_CODE");
                                    if (errorCode.length() > 0) {
                                        int code = Integer.parseInt(errorCode);
                                        Log.d("status", errorCode);
                                        switch (code) {
                                            case INVALID_USERNAME_ERROR:
                                                userError = new Throwable(context.getString(R.string.invalid_username));
                                                break;
                                            default:
                                                userError = new Throwable(context.getString(R.string.problem_reading_server));
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case -1:
                            userError = new Throwable(context.getString(R.string.problem_reading_server));
                            break;
                        default:
                            error.getMessage();
                            userError = new Throwable(context.getString(R.string.problem_reading_server));
                    }

                    // The dialog shows the mapped message, or the original error's message when no
                    // mapping was made.
                    final View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_single_btn, null);
                    final Dialog dialog = ToastUtils.createDialog(context, view);
                    ((TextView) view.findViewById(R.id.view_dialog_single_btn_title)).setText(context.getString(R.string.Error));
                    if (userError != null) {
                        ((TextView) view.findViewById(R.id.view_dialog_single_btn_details)).setText(userError.getMessage());
                        view.findViewById(R.id.view_dialog_single_btn_details).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.cancel();

                            }
                        });
                    } else {
                        ((TextView) view.findViewById(R.id.view_dialog_single_btn_details)).setText(error.getMessage());
                        view.findViewById(R.id.view_dialog_single_btn_details).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.cancel();

                            }
                        });
                    }
                    dialog.show();
                }

                // The callback gets the user-facing message when one was built, else the original
                // Throwable; with showErrors false it always gets the original.
                if (callback != null) callback.onError(userError == null ? error : userError);

            }
        };
        // Built with a Context that is no Activity, the client still answers on the main thread.
        if (activity != null) activity.runOnUiThread(showError);
        else new Handler(Looper.getMainLooper()).post(showError);

    }


    /**
     * Wraps the result in a ResponseDelivery so the progress dialog is closed before onSuccess
     * runs on the main thread.
     */
    public void deliverResult(Object result, ResponseCallback callback) {
        if (activity != null)
            activity.runOnUiThread(new ResponseDelivery(ApiClient.this, callback, result));
        else
            new Handler(Looper.getMainLooper()).post(new ResponseDelivery(ApiClient.this, callback, result));
    }


    /**
     * After any call the field is null, so a later showProgress starts fresh; a Throwable from
     * dismiss is printed and dropped rather than thrown to the caller.
     */
    public void dismissProgress() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            } else if (progressDialog == null) {
                return;
            }
            progressDialog = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a live Activity. Any open dialog is replaced, and the horizontal style
     * gives a 0–100 bar that ResponseHandler.onProgress fills.
     */
    public void showProgress(final String text, final boolean horizontal) {
        if (this.activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (horizontal) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(text);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                } else {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(text);

                }
                // Neither the back key nor an outside touch closes it; only dismissProgress does.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * Example: {"a":null,"b":"null x"} becomes {"a":"","b":"null x"} and is delivered as a
     * JSONObject. A body that fits neither JSON form still reaches onSuccess, as a String.
     */
    public static void decodeResponse(ApiClient apiClient, String strResponse, boolean showError, ResponseCallback callback) {
        try {
            // JSON null values become empty strings; the text inside string values is copied unchanged.
            Matcher nulls = Pattern.compile("\"(?:[^\"\\\\]++|\\\\.)*+\"|null").matcher(strResponse);
            StringBuffer replaced = new StringBuffer();
            while (nulls.find()) {
                // quoteReplacement is needed because appendReplacement treats $ and backslash
                // specially, which would change or reject string literals that contain escapes.
                nulls.appendReplacement(replaced, nulls.group().equals("null") ? "\"\"" : Matcher.quoteReplacement(nulls.group()));
            }
            strResponse = nulls.appendTail(replaced).toString();
            // These replace the escape sequences as text: a JSON value "a\tb" becomes "ab", and
            // "x\n\ny" becomes "x\ny" once parsed.
            strResponse = strResponse.replace("\\t", "");
            strResponse = strResponse.replace("\\n\\n", "\\n");
            final JSONObject response = new JSONObject(strResponse);
            Log.d("decodeResponse SECOND", String.valueOf(Calendar.getInstance().get(Calendar.SECOND)));

            apiClient.deliverResult(response, callback);
        } catch (Exception e) {
            try {
                JSONArray response = new JSONArray(strResponse);
                Log.d("decodeResponse SECOND", String.valueOf(Calendar.getInstance().get(Calendar.SECOND)));

                apiClient.deliverResult(response, callback);

            } catch (Exception e2) {
                apiClient.deliverResult(strResponse, callback);
            }
        }
    }
}
