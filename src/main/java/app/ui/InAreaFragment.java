package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import evrotor.conferences.R;
import listener.ActionDispatcher;
import app.agenda.ConferenceData;
import app.adapter.TourAdapter;
import app.adapter.HotelsAdapter;
import app.adapter.RestaurantAdapter;
import app.conference.model.Tour;
import app.conference.model.EmptyRecord;
import app.conference.model.Exhibitor;
import files.JsonFileReader;
import util.ToastUtils;
import util.DateFormatter;

/**
 * Lists hotels or tours, restaurants, and offers taxi and host calls, navigation and map links.
 */
public class InAreaFragment extends n0.f_2 implements ActionDispatcher {

    public View rootView;

    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_in_the_area, container, false);
        rootView.findViewById(R.id.fragment_in_area_title).sendAccessibilityEvent(8);
        // The first button shows hotels when the conference has them, otherwise tours; its
        // listener, label and the list first loaded all follow the same flag.
        if (ConferenceData.getInstance().getConference().hasHotels) {
            rootView.findViewById(R.id.fragment_in_area_hotel_btn).setOnClickListener(new HotelClickListener(this));
        } else {
            rootView.findViewById(R.id.fragment_in_area_hotel_btn).setOnClickListener(new TourClickListener(this));
        }
        rootView.findViewById(R.id.fragment_in_area_restaurant_btn).setOnClickListener(new RestaurantClickListener(this));
        rootView.findViewById(R.id.fragment_in_area_taxi).setOnClickListener(new TaxiClickListener(this));
        rootView.findViewById(R.id.fragment_in_area_get_taxi).setOnClickListener(new HostClickListener(this));

        int i = 1;
        if (ConferenceData.getInstance().getConference().hasHotels) {
            ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setText("HOTELS");
            i = 1;
        } else {
            ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setText("TOURS");
            // 3 opens the tours list, matching TourClickListener.
            i = 3;
        }

        loadList(i);
        return rootView;
    }

    @Override
    public void Y() {
        this.O = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.fragment_in_area_title).sendAccessibilityEvent(8);
            }
        };
        ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor();
        // Focus is announced again two seconds later, after the screen has settled; a new executor
        // is created on each call to Y.
        ses.schedule(runnable, 2, TimeUnit.SECONDS);
    }

    @Override
    public void openUrl(String str) {
        Context o = o();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        // No check for a handling app, and o() must be non-null here.
        o.startActivity(intent);
    }


    /**
     * Shows the list for type 1, 2 or 3 and highlights the matching tab; any other value returns
     * without changing the list.
     */
    public final void loadList(int type) {
        ListView listview = rootView.findViewById(R.id.fragment_in_area_list);
        BaseAdapter adapter = null;
        // type 1: hotels, 2: restaurants, 3: tours
        switch (q.g_2.e(type)) {
            // Hotels: first button drawn selected and described with "select", restaurant button
            // drawn plain.
            case 0:
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setTextColor(o().getResources().getColor(R.color.blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setBackgroundColor(o().getResources().getColor(R.color.light_blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setContentDescription("select "+((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).getText()+" button");
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setTextColor(-1);
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setBackgroundColor(o().getResources().getColor(R.color.blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setContentDescription(((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).getText()+" button");

                // Hotel entries are parsed from hotels.json as Exhibitor records.
                adapter = new HotelsAdapter(o(),( ArrayList<Exhibitor>) new b6.k_2().a().b(JsonFileReader.read(o(), "hotels.json"), new h6.a_2<ArrayList<Exhibitor>>() {}.b) , this);
                break;
            // Restaurants: the highlight moves to the restaurant button.
            case 1:

                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setTextColor(-1);
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setBackgroundColor(o().getResources().getColor(R.color.blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setContentDescription(((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).getText()+" button");
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setTextColor(o().getResources().getColor(R.color.blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setBackgroundColor(o().getResources().getColor(R.color.light_blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setContentDescription("select "+((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).getText()+" button");
                adapter = new RestaurantAdapter(o(),( ArrayList<EmptyRecord>) new b6.k_2().a().b(JsonFileReader.read(o(), "restaurants.json"), new h6.a_2<ArrayList<EmptyRecord>>() {}.b), this);
                break;
            // Tours share the first button, so they use the same highlight as hotels.
            case 2:
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setTextColor(o().getResources().getColor(R.color.blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setBackgroundColor(o().getResources().getColor(R.color.light_blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).setContentDescription("select "+((TextView) rootView.findViewById(R.id.fragment_in_area_hotel_btn)).getText()+" button");
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setTextColor(-1);
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setBackgroundColor(o().getResources().getColor(R.color.blue));
                ((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).setContentDescription(((TextView) rootView.findViewById(R.id.fragment_in_area_restaurant_btn)).getText()+" button");
                adapter = new TourAdapter(o(), (ArrayList<Tour>) new b6.k_2().a().b(JsonFileReader.read(o(), "attractions.json"), new h6.a_2<ArrayList<Tour>>() {}.b), this);
                break;
            default:
                return;
        }
        listview.setAdapter(adapter);
        // The empty view shows when the parsed list has no items.
        listview.setEmptyView(rootView.findViewById(android.R.id.empty));
    }

    /**
     * True only when the package manager finds com.waze installed.
     */
    public static boolean isWazeInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.waze", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void showPhoneDialog(String str) {
        showCallDialog(str);
    }

    @Override
    public void showNavigationDialog(String str, String str2) {
        View view = View.inflate(o(), R.layout.view_navigate_dialog, null);
        // The dialog is shown before its buttons are wired.
        Dialog dialog = ToastUtils.showDialog(o(), view);
        TextView textView = (TextView) view.findViewById(R.id.wazeDialogButton);
        // The Waze button is revealed only when Waze is installed.
        if (isWazeInstalled(o())) {
            textView.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wazeDialogButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DateFormatter.navigateWithWaze(o(), str, str2);
                }
            });
        }
        view.findViewById(R.id.googleDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateFormatter.navigateWithGoogleMaps(o(), str, str2);
            }
        });
    }

    @Override
    public void openMap(String str) {
        DateFormatter.openMap(o(), str);
    }

    @Override
    public void showPlaceNavigationDialog(String str) {
        View view = View.inflate(o(), R.layout.view_navigate_dialog, null);

        Dialog dialog = ToastUtils.showDialog(o(), view);
        TextView textView = (TextView) view.findViewById(R.id.wazeDialogButton);

        if (isWazeInstalled(o())) {
            textView.setVisibility(View.VISIBLE);

            dialog.findViewById(R.id.wazeDialogButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DateFormatter.openWaze(o(), str);
                }
            });
        }

        view.findViewById(R.id.googleDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateFormatter.openGoogleMaps(o(), str);
            }
        });
    }

    /**
     * Shows the number or text in a two-button dialog; the call button dials what the title shows.
     */
    public final void showCallDialog(String str) {
        View view = View.inflate(o(), R.layout.view_dialog_two_btns, null);
        Dialog b = ToastUtils.showMessageDialog(o(), view);
        ((TextView) view.findViewById(R.id.view_dialog_single_btn_title)).setText(str);

        view.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });

        view.findViewById(R.id.view_call_dialog_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the title and parsed before dialing, so whatever
                // text was passed in decides the dial string.
                DateFormatter.dial(o(), DateFormatter.parsePhoneNumber(((TextView) view.findViewById(R.id.view_dialog_single_btn_title)).getText().toString()));
            }
        });
    }
}
