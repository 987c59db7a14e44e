/*
 * Builds the contact screen from the current conference's handler record: name, dash-formatted
 * mobile, email and photo, plus accessibility descriptions on the call and mail rows. When there
 * is no handler the top block is hidden, but listeners are still attached to every row. Each
 * listener reads its number or address back from this fragment's text views through the public
 * contactView field, and showCallDialog is the confirmation dialog they share for the reception,
 * security and taxi numbers. After each resume, a delayed accessibility focus event is sent to the
 * title.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.agenda.ConferenceData;
import app.conference.model.ConferenceHandler;
import androidx.fragment.app.Fragment;
import app.agenda.CachedRequestOptions;
import app.util.ToastUtils;
import evrotor.conferences.R;
import evrotor.conferences.activities_fragments.MenuActivity;

public class ContactFragment extends Fragment {
    /**
     * Set in onCreateView and read by the click listeners and the resume runnable; it stays null
     * until the view has been created.
     */
    public View contactView;

    public ContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        this.contactView = view;

        // ConferenceData must already hold a conference here; only its handler may be null.
        ConferenceHandler contact = ConferenceData.getInstance().getConference().handler;
        if (contact != null) {
            ((TextView) view.findViewById(R.id.fragment_contact_name_top_container)).setText(contact.fullName);

            final TextView phoneTxt = view.findViewById(R.id.fragment_contact_call_phone);
            String phone = contact.mobile;
            // Dashes need at least ten characters: "0501234567" becomes "050-123-4567", anything
            // after the tenth character is dropped, and shorter or null values are shown as they
            // are.
            if (phone != null && phone.length() > 9) {
                phone = phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6, 10);
            }
            phoneTxt.setText(phone);

            ((TextView) view.findViewById(R.id.fragment_contact_mail_coordinator)).setText(contact.email);

            // Built from the raw mobile value, not the dashed text shown on screen.
            String phoneContentDescription = "Call to " + contact.fullName + " phone: " + contact.mobile;
            contactView.findViewById(R.id.fragment_contact_call_phone_top_container).setContentDescription(phoneContentDescription);
            String mailContentDescription = "Send mail to " + contact.fullName + " mail: " + contact.email;
            contactView.findViewById(R.id.fragment_contact_mail_top_container).setContentDescription(mailContentDescription);

            // Glide loads the photo asynchronously and shows the default image both while loading
            // and when the load fails.
            Glide.with(getActivity())
                    .load(contact.photo)
                    .apply(new CachedRequestOptions().placeholder(R.drawable.contact_default_image).error(R.drawable.contact_default_image))
                    .into((ImageView) view.findViewById(R.id.fragment_contact_coordinator_image));
        } else {
            // Only the top block is hidden; the listeners below are attached in either case.
            view.findViewById(R.id.fragment_contact_top_container).setVisibility(View.GONE);
        }

        view.findViewById(R.id.fragment_contact_call_phone_top_container)
                .setOnClickListener(new CallOptionsClickListener(this));

        view.findViewById(R.id.fragment_contact_mail_top_container)
                .setOnClickListener(new ContactMailClickListener(this));

        // The reception, security and taxi numbers these listeners read are never set by this
        // method, so they come from the layout itself.
        view.findViewById(R.id.fragment_contact_call_phone_reception_btm_container)
                .setOnClickListener(new ReceptionClickListener(this));

        view.findViewById(R.id.fragment_contact_campus_security_btm_container)
                .setOnClickListener(new CampusSecurityClickListener(this));

        view.findViewById(R.id.fragment_contact_taxi_service_btm_container)
                .setOnClickListener(new TaxiServiceClickListener(this));

        view.findViewById(R.id.fragment_contact_get_taxi_btm_container)
                .setOnClickListener(new GetTaxiClickListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each resume clears the host activity's contactVisible flag, so this fragment must be hosted
     * by a MenuActivity or the cast throws ClassCastException.
     */
    @Override
    public void onResume() {
        ((MenuActivity) getActivity()).contactVisible = false;
        super.onResume();

        // Sending a focus event from the title moves screen-reader focus to the top of the screen.
        Runnable runnable = new Runnable() {
            public void run() {
                contactView.findViewById(R.id.fragment_contact_title_top_container)
                        .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };

        // Two seconds after each resume, on the main thread.
        contactView.postDelayed(runnable, 2000);
    }

    /**
     * Static so the listeners can call it with their fragment; the number becomes the dialog
     * title. The Call button's listener receives the inflated view rather than the number, so the
     * title text is where the number travels.
     */
    public static void showCallDialog(ContactFragment fragment, String phone) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_dialog_two_btns, null);
        final Dialog dialog = ToastUtils.createDialog(fragment.getActivity(), view);

        TextView titleTxt = view.findViewById(R.id.view_dialog_single_btn_title);
        titleTxt.setText(phone);

        view.findViewById(R.id.view_dialog_cancel_btn)
                .setOnClickListener(new CancelDialogClickListener(fragment, dialog));

        view.findViewById(R.id.view_call_dialog_call)
                .setOnClickListener(new DialogButtonClickListener(fragment, view));
    }
}
