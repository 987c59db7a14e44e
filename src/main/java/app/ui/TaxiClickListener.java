/*
 * On click, opens the fragment's call dialog with the fragment_in_the_area_taxi string resource as
 * the number, which its call button formats and dials.
 */
package app.ui;

import android.view.View;

import evrotor.conferences.R;

public class TaxiClickListener implements View.OnClickListener {
    public final InAreaFragment fragment;

    public TaxiClickListener(InAreaFragment inAreaFragment) {
        this.fragment = inAreaFragment;
    }

    public void onClick(View view) {
        fragment.showCallDialog(fragment.getResources().getString(R.string.fragment_in_the_area_taxi));
    }
}
