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
        // The dialog title text is parsed by DateFormatter, so it must hold text in the form that
        // parse expects.
        TextView messageView = (TextView) view.findViewById(R.id.view_dialog_single_btn_title);
        String text = messageView.getText().toString();

        DateFormatter.open(owner.getActivity(), DateFormatter.parse(text));
    }
}
