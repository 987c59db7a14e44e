/*
 * When clicked, reads the title text of the single-button dialog held in view, reduces it with
 * DateFormatter.formatPhone and hands the result to DateFormatter.dialPhone with the owner's
 * activity. The view must contain R.id.view_dialog_single_btn_title.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.util.DateFormatter;
import evrotor.conferences.R;

public class DialogButtonClickListener implements View.OnClickListener {
    public final ContactFragment owner;
    public final View view;

    public DialogButtonClickListener(ContactFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The dialog title text is reduced by DateFormatter.formatPhone to the characters a dialer
        // takes.
        TextView messageView = view.findViewById(R.id.view_dialog_single_btn_title);
        String text = messageView.getText().toString();

        DateFormatter.dialPhone(owner.getActivity(), DateFormatter.formatPhone(text));
    }
}
