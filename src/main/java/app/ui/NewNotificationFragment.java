/*
 * Screen for composing a push notification: tapping the title pops the back stack, and the send
 * button checks the text and posts it. The inflated view is kept in a public field because
 * SendNotificationClickListener reads the input field through it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import evrotor.conferences.R;

public class NewNotificationFragment extends Fragment {
    public View view;

    public NewNotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_new_notification, container, false);
        this.view.findViewById(R.id.fragment_new_notification_title).setOnClickListener(new NewNotificationTitleClickListener(this));
        this.view.findViewById(R.id.fragment_new_notification_send).setOnClickListener(new SendNotificationClickListener(this));
        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
