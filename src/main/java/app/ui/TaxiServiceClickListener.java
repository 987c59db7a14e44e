/*
 * Shows ContactFragment.showCallDialog for the taxi service number, taken from the contact
 * fragment's taxi text view each time the row is tapped.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import evrotor.conferences.R;

public class TaxiServiceClickListener implements View.OnClickListener {
    public final ContactFragment contactFragment;

    public TaxiServiceClickListener(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View v) {
        TextView phoneTxt = contactFragment.contactView.findViewById(R.id.fragment_contact_taxi_service_phone);
        ContactFragment.showCallDialog(contactFragment, phoneTxt.getText().toString());
    }
}
