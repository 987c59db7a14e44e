/*
 * Lists the conference's events through ReservationAdapter and acts as that adapter's
 * ActionDispatcher, answering its requests to navigate, call, open a link or send mail. Navigation
 * shows a bottom dialog with a Google Maps button and, only when the Waze package is installed, a
 * Waze button, either by address or by coordinates. Calls go through a two-button confirmation
 * dialog whose Call button reads the number back from the dialog title. The title gets an
 * accessibility focus event two seconds after view creation and again two seconds after each
 * resume.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.action.ActionDispatcher;
import app.adapter.ReservationAdapter;
import app.agenda.ConferenceData;
import app.conference.model.ProgramItem;
import androidx.fragment.app.Fragment;
import app.util.DateFormatter;
import app.util.ToastUtils;
import evrotor.conferences.R;

public class ServicesFragment extends Fragment implements ActionDispatcher {
    /**
     * Set in onCreateView; read by ServicesAccessibilityRunnable and by the resume runnable.
     */
    public View view;

    public ServicesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_services, container, false);
        ListView listView = this.view.findViewById(R.id.fragment_services_list);
        ArrayList<ProgramItem> data = ConferenceData.getInstance().events;
        listView.setAdapter(new ReservationAdapter(getActivity(), data, this));
        // With no events, the ListView shows the android.R.id.empty view instead of rows.
        listView.setEmptyView(this.view.findViewById(android.R.id.empty));

        final ServicesAccessibilityRunnable accessibilityRunnable = new ServicesAccessibilityRunnable(this);

        // On first display both this post and the one in onResume run, so the title gets two focus
        // events about two seconds after opening.
        this.view.postDelayed(accessibilityRunnable, 2000);

        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on the main thread two seconds after each resume.
        Runnable runnable = new Runnable() {
            public void run() {
                view.findViewById(R.id.fragment_services_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };

        view.postDelayed(runnable, 2000);

    }

    /**
     * The address goes unchanged to DateFormatter.openWaze or openGoogleMaps, and each button
     * dismisses the dialog first.
     */
    @Override
    public void showNavigationDialog(final String addr) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_navigate_dialog, null);
        final Dialog dialog = ToastUtils.createBottomDialog(getActivity(), view);
        TextView wazeBtn = view.findViewById(R.id.wazeDialogButton);
        Context context = getActivity();
        // getApplicationInfo throws NameNotFoundException when the package is absent, so reaching
        // the next line means it is installed.
        boolean isPackageInstalled = false;
        try {
            context.getPackageManager().getApplicationInfo("com.waze", 0);
            isPackageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (isPackageInstalled) {
            // The Waze button is assumed hidden by default in the layout, and is shown only when
            // Waze is installed.
            wazeBtn.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wazeDialogButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DateFormatter.openWaze(getActivity(), addr);
                }
            });
        }

        view.findViewById(R.id.googleDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateFormatter.openGoogleMaps(getActivity(), addr);
            }
        });
    }


    /**
     * Same dialog as showNavigationDialog, but the latitude and longitude strings go unparsed to
     * the coordinate overloads of openWaze and openGoogleMaps.
     */
    @Override
    public void showWazeOrGoogleNavigation(final String lat, final String lng){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_navigate_dialog, null);
        final Dialog dialog = ToastUtils.createBottomDialog(getActivity(), view);

        TextView wazeBtn = view.findViewById(R.id.wazeDialogButton);
        Context context = getActivity();
        boolean isPackageInstalled = false;
        try {
            context.getPackageManager().getApplicationInfo("com.waze", 0);
            isPackageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(isPackageInstalled){
             wazeBtn.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wazeDialogButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DateFormatter.openWaze(getActivity(), lat, lng);
                }
            });
        }

        view.findViewById(R.id.googleDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateFormatter.openGoogleMaps(getActivity(), lat, lng);
            }
        });
    }

    @Override
    public void showCallDialog(final String phone) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_two_btns, null);
        final Dialog dialog = ToastUtils.createDialog(getActivity(), view);

        TextView titleTxt = view.findViewById(R.id.view_dialog_single_btn_title);
        titleTxt.setText(phone);

        // Cancel closes the dialog; the Call button gets the dialog view so
        // NavigationCallClickListener reads the number from the title set above.
        view.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new DismissDialogClickListener(this, dialog));

        view.findViewById(R.id.view_call_dialog_call).setOnClickListener(new NavigationCallClickListener(this, view));
    }

    @Override
    public void openUrl(String url) {
        Context context = getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does no validation; a string with no scheme usually finds no handler and ends
        // in the catch below.
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this link; the screen stays as it is.
        }
    }

    @Override
    public void sendMail(String email){
        // Same hand-off as ContactMailClickListener, with the address supplied by the adapter.
        DateFormatter.sendMail(getActivity(), email);
    }

}
