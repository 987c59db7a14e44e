/*
 * Forwards a tap on the get-taxi row to DateFormatter.getTaxi with only the fragment's activity;
 * no number is read from the screen.
 */
package app.ui;

import android.view.View;

import app.util.DateFormatter;

public class GetTaxiClickListener implements View.OnClickListener {
    public final ContactFragment contactFragment;

    public GetTaxiClickListener(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View v) {
        DateFormatter.getTaxi(contactFragment.getActivity());
    }
}
