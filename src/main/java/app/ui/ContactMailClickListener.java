/*
 * Passes the coordinator email, read from the contact fragment's mail text view at tap time, to
 * DateFormatter.sendMail with the fragment's activity as context.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.util.DateFormatter;
import evrotor.conferences.R;

public class ContactMailClickListener implements View.OnClickListener {
    public final ContactFragment contactFragment;

    public ContactMailClickListener(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View v) {
        TextView emailTxt = contactFragment.contactView.findViewById(R.id.fragment_contact_mail_coordinator);
        DateFormatter.sendMail(contactFragment.getActivity(), emailTxt.getText().toString());
    }
}
