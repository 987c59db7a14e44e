/*
 * Dials the number shown in a call dialog's title: the view passed in is the inflated dialog
 * layout, and its title text is formatted by DateFormatter.formatPhone before
 * DateFormatter.dialPhone is called.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.util.DateFormatter;
import evrotor.conferences.R;

public class NavigationCallClickListener implements View.OnClickListener {
    public final ServicesFragment fragment;
    public final View view;

    public NavigationCallClickListener(ServicesFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DateFormatter.dialPhone(fragment.getActivity(), DateFormatter.formatPhone(((TextView) this.view.findViewById(R.id.view_dialog_single_btn_title)).getText().toString()));
    }
}
