/*
 * Handles the send button on the new-notification screen. An empty message shows a one-button
 * dialog and stops. Otherwise the text and the conference site URL are posted as JSON to the
 * server's notifications endpoint. Only after that call succeeds is a PushNotificationTask started
 * with the conference code and text, a success toast shown and the screen popped one second later;
 * errors go through SimpleErrorCallback, and the callback's own onError does nothing.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.agenda.ApiClient;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.PushNotificationTask;
import app.agenda.ResponseCallback;
import app.agenda.SimpleErrorCallback;
import app.util.ToastUtils;
import evrotor.conferences.R;
import evrotor.conferences.view.ActionEditText;

public class SendNotificationClickListener implements View.OnClickListener {
    public final NewNotificationFragment fragment;

    public SendNotificationClickListener(NewNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Empty means zero characters; a message made only of spaces passes this check.
        if (TextUtils.isEmpty(((ActionEditText) fragment.view.findViewById(R.id.fragment_new_notification_enter_txt)).getText().toString())) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_dialog_single_btn, null);
            final Dialog dialog = ToastUtils.createDialog(fragment.getActivity(), view);

            TextView descTxt = view.findViewById(R.id.view_dialog_single_btn_title);
            descTxt.setText(fragment.getActivity().getResources().getString(R.string.view_call_dialog_empty_msg));

            // The dialog closes only through its own button; the return below keeps the request
            // from being sent.
            view.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            return;
        }

        // Held in a final local, so the callback sends the text as it was at tap time even if the
        // field is edited before the reply.
        final String text = ((TextView) fragment.view.findViewById(R.id.fragment_new_notification_enter_txt)).getText().toString();
        final ConferenceApi api = ConferenceApi.getInstance(fragment.getActivity());
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Read when the reply arrives, so it uses whatever conference ConferenceData holds
                // at that moment.
                String conferenceCode = String.valueOf(ConferenceData.getInstance().getConference().code);
                new PushNotificationTask(conferenceCode, text).execute(new String[0]);
                ToastUtils.show(fragment.getActivity(),
                        fragment.getActivity().getResources().getString(R.string.fragment_new_notification_send_succesfully));
                // new Handler() binds to the current thread's looper, so this needs onSuccess to
                // run on the main thread; the pop happens 1000 ms after the toast.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        fragment.getFragmentManager().popBackStack();
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable error) {
            }
        };

        ApiClient client = new ApiClient(ConferenceApi.appContext, false);
        RequestParams params = new RequestParams();
        JSONObject body = new JSONObject();
        // Encoding to UTF-8 and decoding with the platform default, which is UTF-8 on Android,
        // yields an equal string.
        String content = new String(text.getBytes(StandardCharsets.UTF_8));
        try {
            body.put("content", content);
            body.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
            params.put("content", content);
            params.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
            params.setContentEncoding(String.valueOf(StandardCharsets.UTF_8));
            // The JSON body carries content and conf_url, and the URL is the server origin plus
            // the notifications path.
            client.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/notifications/add", null, body, true, null, true,
                    new SimpleErrorCallback(api, callback));
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, so string values
            // do not reach this branch.
            e.printStackTrace();
        }

        return;
    }
}
