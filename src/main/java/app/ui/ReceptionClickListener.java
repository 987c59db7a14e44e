/*
 * Opens ContactFragment.showCallDialog for the reception number, read from the contact fragment's
 * reception text view each time the row is tapped.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import evrotor.conferences.R;

public class ReceptionClickListener implements View.OnClickListener {
    public final ContactFragment contactFragment;

    public ReceptionClickListener(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View v) {
        TextView phoneTxt = contactFragment.contactView.findViewById(R.id.fragment_contact_call_phone_reception);
        ContactFragment.showCallDialog(contactFragment, phoneTxt.getText().toString());
    }
}
