/*
 * On click, sends a POST to the server's notifications/delete endpoint for the notification shown
 * by the held EditNotificationFragment. The request carries the current conference's site URL as
 * conf_url and the notification id as nid. ApiResponseCallback wraps the local ResponseCallback.
 * On success a toast appears and the screen pops after one second. On error a single-button dialog
 * reports that deletion failed. Both callbacks return early once the fragment is no longer added.
 */
package app.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import app.agenda.ApiClient;
import app.agenda.ApiResponseCallback;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ResponseCallback;
import app.util.ToastUtils;
import evrotor.conferences.R;

public class DeleteNotificationClickListener implements View.OnClickListener {
    public final EditNotificationFragment fragment;


    public DeleteNotificationClickListener(EditNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The api instance is used only to build the ApiResponseCallback for the request below.
        ConferenceApi api = ConferenceApi.getInstance(fragment.getActivity());
        // The notification is read at click time, so fragment.notification must be non-null when
        // the button is pressed.
        String notificationId = fragment.notification.id;
        final ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Callbacks use fragment.getActivity(), which may be null if the fragment has been
                // detached by the time the response arrives; they then do nothing.
                if (!fragment.isAdded()) {
                    return;
                }
                ToastUtils.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.view_call_dialog_deleted));

                // Waits one second so the toast can be seen before the screen is popped, unless the
                // user has left it meanwhile.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            // The fragment is checked again because it may leave its activity
                            // during the one-second delay, and popping through a detached
                            // fragment's manager would fail.
                            public void run() {
                                if (fragment.isAdded()) {
                                    fragment.getFragmentManager().popBackStack();
                                }
                            }
                        },
                        1000);
            }

            @Override
            public void onError(Throwable ex) {
                if (!fragment.isAdded()) {
                    return;
                }

                // Inflated with a null parent, so the root layout parameters of the dialog layout
                // are not applied.
                View dialogView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_dialog_single_btn, null);
                final Dialog dialog = ToastUtils.createDialog(fragment.getActivity(), dialogView);

                TextView messageView = dialogView.findViewById(R.id.view_dialog_single_btn_title);
                messageView.setText(fragment.getActivity().getResources().getString(R.string.view_call_dialog_cannot_delete));

                View cancelButton = dialogView.findViewById(R.id.view_dialog_cancel_btn);

                // The dialog's only button closes it; there is no retry path.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        };
        ApiClient client = new ApiClient(ConferenceApi.appContext, false);
        RequestParams params = new RequestParams();
        // ConferenceData must already hold a loaded conference, because its siteUrl identifies
        // which conference the notification belongs to.
        params.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
        params.put("nid", notificationId);
        client.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/notifications/delete", params, null, true, null, true,
                new ApiResponseCallback(api, callback));
    }
}
