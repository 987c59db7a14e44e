/*
 * Shows a list that switches between hotels, restaurants and tours parsed from JSON files, along
 * with taxi and phone actions. The fragment passes itself to each list adapter as an
 * ActionDispatcher for links, maps, mail and calls. onCreateView binds the buttons to the small
 * click listener classes, labels the first tab from the conference's hasHotels flag and loads the
 * matching list. loadList restyles the two tabs, builds a new adapter from Gson-parsed JSON and
 * sets it on the list view. The navigation and call dialogs inflate their own layouts and are
 * built through ToastUtils.createDialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import evrotor.conferences.R;
import app.action.ActionDispatcher;
import app.agenda.ConferenceData;
import app.adapter.TourAdapter;
import app.adapter.HotelsAdapter;
import app.adapter.RestaurantAdapter;
import app.conference.model.Tour;
import app.conference.model.EmptyRecord;
import app.conference.model.Exhibitor;
import files.JsonFileReader;
import app.util.ToastUtils;
import app.util.DateFormatter;

public class InAreaFragment extends Fragment implements ActionDispatcher {

    /**
     * Assigned in onCreateView and read by loadList and the delayed focus runnable, so both depend
     * on onCreateView having run first.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_in_the_area, container, false);
        // The title gets a focus event as soon as the view is inflated, and onResume sends it
        // again after a delay.
        rootView.findViewById(R.id.fragment_in_area_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        // With hasHotels the first tab loads hotels (type 1); without it the same button is bound
        // to TourClickListener and loads tours (type 3).
        if (ConferenceData.getInstance().getConference().hasHotels) {
            rootView.findViewById(R.id.fragment_in_area_hotel_btn).setOnClickListener(new HotelClickListener(this));
        } else {
            rootView.findViewById(R.id.fragment_in_area_hotel_btn).setOnClickListener(new TourClickListener(this));
        }
        rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setOnClickListener(new RestaurantClickListener(this));
        rootView.findViewById(R.id.fragment_in_area_taxi).setOnClickListener(new TaxiClickListener(this));
        rootView.findViewById(R.id.fragment_in_area_get_taxi).setOnClickListener(new HostClickListener(this));

        // listType matches the first tab's label: for a conference whose hasHotels is false, the
        // button reads TOURS and loadList(3) runs.
        int listType = 1;
        if (ConferenceData.getInstance().getConference().hasHotels) {
            ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setText("HOTELS");
            listType = 1;
        } else {
            ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setText("TOURS");
            listType = 3;
        }

        // The screen opens on the first tab's list, and loadList draws that tab as the selected
        // one.
        loadList(listType);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The runnable reads rootView when it fires, so it relies on the view still being set two
        // seconds after resume.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.fragment_in_area_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };
        // Focus is announced again two seconds later, after the screen has settled, on the main
        // thread.
        rootView.postDelayed(runnable, 2000);
    }

    @Override
    public void openUrl(String url) {
        Context context = getActivity();
        Intent intent = new Intent("android.intent.action.VIEW");
        // Uri.parse does not validate the string; a URL that no installed app handles ends in the
        // ActivityNotFoundException caught below.
        intent.setData(Uri.parse(url));
        // getActivity() must be non-null here.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this link; the screen stays as it is.
        }
    }


    /**
     * For each known type, draws the selected tab blue on light blue with a "select" prefix in its
     * content description and the other tab white on blue, then parses that type's JSON file into
     * a new adapter. Types 1 and 3 style the first button as selected, because that button holds
     * either hotels or tours. Any other type returns before any view is touched, leaving the
     * current list in place.
     */
    public final void loadList(int type) {
        ListView listView = rootView.findViewById(R.id.fragment_in_area_list);
        BaseAdapter adapter = null;
        // type 1: hotels, 2: restaurants, 3: tours
        switch (type) {
            case 1:
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setTextColor(getActivity().getResources().getColor(R.color.blue));
                rootView.findViewById(R.id.fragment_in_area_hotel_btn).setBackgroundColor(getActivity().getResources().getColor(R.color.light_blue));
                // The description is built from the button's current text, giving "select HOTELS
                // button" or "select TOURS button", so the setText calls in onCreateView must run
                // before the first loadList.
                rootView.findViewById(R.id.fragment_in_area_hotel_btn).setContentDescription("select "+((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).getText()+" button");
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setTextColor(Color.WHITE);
                rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setContentDescription(((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).getText()+" button");

                // The TypeToken keeps the generic Exhibitor element type through erasure so Gson
                // builds the right list; the file is read and parsed again on every loadList call.
                adapter = new HotelsAdapter(getActivity(),( ArrayList<Exhibitor>) new GsonBuilder().create().fromJson(JsonFileReader.read(getActivity(), "hotels.json"), new TypeToken<ArrayList<Exhibitor>>() {}.getType()) , this);
                break;
            case 2:

                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setTextColor(Color.WHITE);
                rootView.findViewById(R.id.fragment_in_area_hotel_btn).setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                rootView.findViewById(R.id.fragment_in_area_hotel_btn).setContentDescription(((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).getText()+" button");
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setTextColor(getActivity().getResources().getColor(R.color.blue));
                rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setBackgroundColor(getActivity().getResources().getColor(R.color.light_blue));
                rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setContentDescription("select "+((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).getText()+" button");
                adapter = new RestaurantAdapter(getActivity(),( ArrayList<EmptyRecord>) new GsonBuilder().create().fromJson(JsonFileReader.read(getActivity(), "restaurants.json"), new TypeToken<ArrayList<EmptyRecord>>() {}.getType()), this);
                break;
            case 3:
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setTextColor(getActivity().getResources().getColor(R.color.blue));
                rootView.findViewById(R.id.fragment_in_area_hotel_btn).setBackgroundColor(getActivity().getResources().getColor(R.color.light_blue));
                rootView.findViewById(R.id.fragment_in_area_hotel_btn).setContentDescription("select "+((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).getText()+" button");
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setTextColor(Color.WHITE);
                rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setContentDescription(((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).getText()+" button");
                adapter = new TourAdapter(getActivity(), (ArrayList<Tour>) new GsonBuilder().create().fromJson(JsonFileReader.read(getActivity(), "attractions.json"), new TypeToken<ArrayList<Tour>>() {}.getType()), this);
                break;
            default:
                return;
        }
        // setEmptyView makes the list show the layout's android.R.id.empty view whenever the
        // adapter reports no items, for example an empty JSON array.
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
    }

    /**
     * Asks PackageManager for the application info of the named package; a NameNotFoundException
     * means it is not installed, so the result is false.
     */
    public static boolean isWazeInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.waze", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showPhoneDialog(String phone) {
        showCallDialog(phone);
    }

    @Override
    public void showWazeOrGoogleNavigation(String latitude, String longitude) {
        View view = View.inflate(getActivity(), R.layout.view_navigate_dialog, null);
        Dialog dialog = ToastUtils.createDialog(getActivity(), view);
        TextView wazeButton = view.findViewById(R.id.wazeDialogButton);
        if (isWazeInstalled(getActivity())) {
            wazeButton.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wazeDialogButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DateFormatter.openWaze(getActivity(), latitude, longitude);
                }
            });
        }
        view.findViewById(R.id.googleDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateFormatter.openGoogleMaps(getActivity(), latitude, longitude);
            }
        });
    }

    /**
     * Passes the address straight to DateFormatter.openGoogleMaps, without the choice dialog.
     */
    public void openMap(String address) {
        DateFormatter.openGoogleMaps(getActivity(), address);
    }

    @Override
    public void showNavigationDialog(String address) {
        View view = View.inflate(getActivity(), R.layout.view_navigate_dialog, null);

        Dialog dialog = ToastUtils.createDialog(getActivity(), view);
        TextView wazeButton = view.findViewById(R.id.wazeDialogButton);

        if (isWazeInstalled(getActivity())) {
            wazeButton.setVisibility(View.VISIBLE);

            dialog.findViewById(R.id.wazeDialogButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DateFormatter.openWaze(getActivity(), address);
                }
            });
        }

        view.findViewById(R.id.googleDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateFormatter.openGoogleMaps(getActivity(), address);
            }
        });
    }

    @Override
    public void sendMail(String email) {
        DateFormatter.sendMail(getActivity(), email);
    }

    @Override
    public final void showCallDialog(String phone) {
        View view = View.inflate(getActivity(), R.layout.view_dialog_two_btns, null);
        Dialog dialog = ToastUtils.createDialog(getActivity(), view);
        ((TextView) view.findViewById(R.id.view_dialog_single_btn_title)).setText(phone);

        view.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        view.findViewById(R.id.view_call_dialog_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFormatter.dialPhone(getActivity(), DateFormatter.formatPhone(((TextView) view.findViewById(R.id.view_dialog_single_btn_title)).getText().toString()));
            }
        });
    }
}
