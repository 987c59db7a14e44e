/*
 * Routes a tap to MenuActivity.onChildSelected(0, 0); what those two indices select is decided by
 * that method.
 */
package app.ui;

import android.view.View;

import evrotor.conferences.activities_fragments.MenuActivity;

public class MenuActivityClickListener implements View.OnClickListener {
    public final MenuActivity activity;

    public MenuActivityClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onChildSelected(0,0);
        return;
    }
}
