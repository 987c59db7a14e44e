/*
 * Sends an edited notification's new text to the server and then leaves the edit screen. On click
 * it reads the text field of the owning EditNotificationFragment and starts a PushNotificationTask
 * with the conference code and that text. It then posts an update request built from the text, the
 * conference site URL and the notification id, wrapped in an ErrorDialogCallback. On success, if
 * the fragment is still attached, it shows a confirmation toast and pops the back stack one second
 * later. The inner onError does nothing.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.agenda.ApiClient;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ErrorDialogCallback;
import app.agenda.PushNotificationTask;
import app.agenda.ResponseCallback;
import app.util.ToastUtils;
import evrotor.conferences.R;
import evrotor.conferences.view.ActionEditText;

public class NotificationUpdateClickListener implements View.OnClickListener {

    /**
     * Owning edit screen, which supplies rootView, the notification being edited and the activity
     * used for the API and toasts.
     */
    public final EditNotificationFragment fragment;

    public NotificationUpdateClickListener(EditNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns the conference code into the text form that both
        // PushNotificationTask and execute receive.
        String confId = String.valueOf(ConferenceData.getInstance().getConference().code);
        TextView noteTextView = fragment.rootView.findViewById(R.id.fragment_edit_notification_enter_txt);
        String noteText = noteTextView.getText().toString();
        // The same two values go to the task twice, once to the constructor and once as the
        // execute arguments.
        new PushNotificationTask(confId, noteText).execute(new String[]{confId, noteText});

        ConferenceApi conferenceApi = ConferenceApi.getInstance(fragment.getActivity());
        String notificationId = fragment.notification.id;
        // Reads the same view as noteTextView above, cast to ActionEditText, so updatedText and
        // noteText hold the same text.
        String updatedText = ((ActionEditText) fragment.rootView.findViewById(R.id.fragment_edit_notification_enter_txt)).getText().toString();

        final ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object item) {
                // Once the user has left the edit screen there is nothing left to confirm or close.
                if (!fragment.isAdded()) {
                    return;
                }
                ToastUtils.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.view_call_dialog_updated));
                // Waits 1 second after the confirmation message before fragment.getFragmentManager().popBackStack() runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment can be detached during the one-second
                        // delay, and getFragmentManager would then have nothing to pop.
                        if (fragment.isAdded()) {
                            fragment.getFragmentManager().popBackStack();
                        }
                    }
                }, 1000);

            }

            @Override
            public void onError(Throwable throwable) {

            }
        };
        try {
            ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
            JSONObject json = new JSONObject();
            RequestParams params = new RequestParams();
            // The text is encoded as UTF-8 and decoded with the platform default charset, which is
            // UTF-8 on Android, so content equals updatedText.
            String content = new String(updatedText.getBytes(StandardCharsets.UTF_8));
            params.put("content", content);
            params.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
            params.put("nid", notificationId);
            json.put("content", content);
            json.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
            json.put("nid", notificationId);
            // The JSON object carries content, conf_url and nid, and the fourth argument of post
            // is null.
            apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/notifications/update", null, json, true, null, true,
                    new ErrorDialogCallback(conferenceApi, callback));
        } catch (JSONException e) {
            // If json.put throws, no request is sent and neither callback method runs.
            e.printStackTrace();
        }
    }
}
