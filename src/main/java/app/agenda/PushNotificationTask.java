package app.agenda;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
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
    public Object doInBackground(Object[] objects) {
        String[] strings= Arrays.copyOf(objects, objects.length, String[].class);
        String result = "";
        URL url;
        try {
            String key;
            key = "YOUR_ONESIGNAL_REST_API_KEY";

            url = new URL(ApiClient.origin("https://onesignal.com") + "/api/v1/notifications");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setUseCaches(false);
            con.setDoOutput(true);
            con.setDoInput(true);

            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("Authorization", "Basic "+key);
            con.setRequestMethod("POST");

            String app_id = "YOUR_ONESIGNAL_APP_ID";

String strJsonBody = "{"
        +   "\"app_id\": "+"\""+app_id+"\","

        +   "\"filters\": [{\"field\": \"tag\", \"key\": \"ConferenceId\", \"relation\": \"=\", \"value\": "+JSONObject.quote(conferenceId)+" }],"

        +   "\"contents\": {\"en\": "+JSONObject.quote(message)+" }"
        + " }";

            System.out.println("strJsonBody:\n" + strJsonBody);

            byte[] sendBytes = strJsonBody.getBytes(StandardCharsets.UTF_8);
            con.setFixedLengthStreamingMode(sendBytes.length);

            OutputStream outputStream = con.getOutputStream();
            outputStream.write(sendBytes);

            int httpResponse=con.getResponseCode();
            Scanner scanner;
            if ((httpResponse >= 200) && (httpResponse < 400))
                scanner = new Scanner(con.getInputStream(), "UTF-8");
            else
                scanner = new Scanner(con.getErrorStream(), "UTF-8");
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
    public void onPostExecute(Object o) {
        String s = (String) o;
        super.onPostExecute(s);
        Log.i("UpdateJSON ", s);
    }

}
