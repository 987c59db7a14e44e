/*
 * Shows the shared two-button call dialog for the campus security number, which is read from the
 * contact fragment's text view each time the row is tapped.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import evrotor.conferences.R;

public class CampusSecurityClickListener implements View.OnClickListener {
    public final ContactFragment contactFragment;

    public CampusSecurityClickListener(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View v) {
        TextView campusSecurityTxt = contactFragment.contactView.findViewById(R.id.fragment_contact_campus_security_phone);
        ContactFragment.showCallDialog(contactFragment, campusSecurityTxt.getText().toString());
    }
}
