/*
 * Sends one push notification through the OneSignal REST API on a background thread, aimed at the
 * devices whose "ConferenceId" tag equals conferenceId. doInBackground posts a JSON body and
 * returns the response text, or an empty string on any failure; onPostExecute logs that text on
 * the main thread.
 */
package app.agenda;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

public class PushNotificationTask extends AsyncTask {

    public final String conferenceId;
    public final String message;

    public PushNotificationTask(String conferenceId, String message){
        this.conferenceId = conferenceId;
        this.message = message;
    }


    @Override
    public Object doInBackground(Object[] params) {
        // Every element of params must be a String, or copyOf throws ArrayStoreException before
        // the try below is reached.
        String[] strings= Arrays.copyOf(params, params.length, String[].class);
        String result = "";
        URL url;
        try {
            String restApiKey;
            restApiKey = "YOUR_ONESIGNAL_REST_API_KEY";

            // Going through ApiClient.origin lets the "server.origin" property point requests at
            // another host.
            url = new URL(ApiClient.origin("https://onesignal.com") + "/api/v1/notifications");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Authorization", "Basic "+restApiKey);
            connection.setRequestMethod("POST");

            String appId = "YOUR_ONESIGNAL_APP_ID";

// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so a message
// such as He said "hi" stays valid JSON.
String strJsonBody = "{"
        +   "\"app_id\": "+"\""+appId+"\","

        +   "\"filters\": [{\"field\": \"tag\", \"key\": \"ConferenceId\", \"relation\": \"=\", \"value\": "+JSONObject.quote(conferenceId)+" }],"

        +   "\"contents\": {\"en\": "+JSONObject.quote(message)+" }"
        + " }";

            System.out.println("strJsonBody:\n" + strJsonBody);

            byte[] sendBytes = strJsonBody.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count; a message "é" counts as
            // 2 bytes.
            connection.setFixedLengthStreamingMode(sendBytes.length);

            connection.getOutputStream().write(sendBytes);

            int responseCode=connection.getResponseCode();
            Scanner scanner;
            // Status 200–399 reads the normal stream; anything else reads the error stream, so a
            // failure body is still returned and logged.
            if ((responseCode >= HttpURLConnection.HTTP_OK) && (responseCode < HttpURLConnection.HTTP_BAD_REQUEST))
                scanner = new Scanner(connection.getInputStream(), "UTF-8");
            else
                scanner = new Scanner(connection.getErrorStream(), "UTF-8");
            // The \A delimiter makes the whole stream one token; an empty body leaves result as
            // "".
            if (scanner.useDelimiter("\\A").hasNext())
                result = scanner.next();
            scanner.close();
        }
        catch(Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        Log.i("UpdateJSON ", response);
    }

}
