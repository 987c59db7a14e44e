/*
 * Click handler that pops the back stack of the held EditNotificationFragment's fragment manager,
 * so a click returns to the previous back-stack entry.
 */
package app.ui;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final EditNotificationFragment fragment;

    public BackClickListener(EditNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
