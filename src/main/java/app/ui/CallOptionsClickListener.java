/*
 * Opens a bottom dialog offering to call or text the number shown in the contact fragment's phone
 * field. Both buttons read that field when tapped, not when the dialog opens, pass it through
 * DateFormatter.formatPhone, and dismiss the dialog before handing off to the dialer or to an sms:
 * view intent.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.DateFormatter;
import app.util.ToastUtils;
import evrotor.conferences.R;

public class CallOptionsClickListener implements View.OnClickListener {
    public final ContactFragment contactFragment;

    public CallOptionsClickListener(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View v) {
        View view = LayoutInflater.from(contactFragment.getActivity()).inflate(R.layout.view_call_dialog, null);
        // The buttons are looked up through the dialog rather than the inflated view, so this
        // relies on createBottomDialog installing that view as the dialog's content.
        final Dialog dialog = ToastUtils.createBottomDialog(contactFragment.getActivity(), view);

        dialog.findViewById(R.id.view_call_dialog_callButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateFormatter.dialPhone(contactFragment.getActivity(), DateFormatter.formatPhone(((TextView) contactFragment.contactView.findViewById(R.id.fragment_contact_call_phone)).getText().toString()));
            }
        });

        dialog.findViewById(R.id.view_call_dialog_smsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Context context = contactFragment.getActivity();
                String phone = DateFormatter.formatPhone(((TextView) contactFragment.contactView.findViewById(R.id.fragment_contact_call_phone)).getText().toString());
                // The formatted number follows the sms: scheme and is opened with ACTION_VIEW, so
                // the system picks the messaging app; context is the fragment's activity, which is
                // null once the fragment is detached.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("sms:" + phone)));
            }
        });
    }
}
