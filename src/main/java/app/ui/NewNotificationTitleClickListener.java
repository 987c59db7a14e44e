/*
 * Tapping the title returns to the previous screen by popping the fragment back stack; the typed
 * text is not kept.
 */
package app.ui;

import android.view.View;

public class NewNotificationTitleClickListener implements View.OnClickListener {
    public final NewNotificationFragment fragment;

    public NewNotificationTitleClickListener(NewNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
