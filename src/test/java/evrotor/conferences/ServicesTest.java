/*
 * Robolectric tests that drive the reservations, contact and in-the-area screens, tapping rows and
 * dialog buttons and checking the intent that each tap starts. Most tests log in, open a
 * conference by its code, pick a drawer entry with onChildSelected(group, child), wait for the
 * expected fragment, then build rows straight from its adapter. Call and navigation choosers are
 * reached through the most recently shown dialog after the tap that opened it. Other tests cover
 * the Waze or Google choice by installed package, reloading an empty conference list on a
 * connectivity broadcast, title focus, and a link that no activity can open.
 */
package evrotor.conferences;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.agenda.ConferenceData;
import app.ui.ContactFragment;
import app.ui.InAreaFragment;
import app.ui.ServicesFragment;
import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.activities_fragments.SelectConferenceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reservations, contact, in the area, the navigation chooser and network change.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Wraps every test in the server from TestHost; the names, numbers and coordinates asserted
     * below are what that server hands the screens.
     */
    @Rule
    public final ExternalResource server = TestHost.server();
    /**
     * Application context, used to read string resources and to send the system connectivity
     * broadcast.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void reservationsListTheUsersEventsAndTheHotelRowActs() {
        // Conference 101 is the one whose reservations include the Harbour View hotel row checked
        // below.
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        // Home's upcoming-agenda load is the program load that fills the reservations
        TestHost.waitUntil(() -> ConferenceData.getInstance().events.size() == 5);
        // Group 3, child 0 of the drawer is the reservations screen, the same index the drawer
        // table in StartTest maps to ServicesFragment.
        menu.onChildSelected(3, 0);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof ServicesFragment);
        // Rows are built directly with getView(i, null, list), so each call inflates a fresh row
        // and no scrolling or layout pass is needed.
        ListView list = TestHost.screen(menu).getView().findViewById(R.id.fragment_services_list);
        ListAdapter adapter = list.getAdapter();

        // Expected icon per row in adapter order: registration, hotel, events, bus, tour;
        // getCreatedFromResId compares the drawable's source resource id.
        int[] icons = {R.drawable.regist, R.drawable.hotel, R.drawable.events, R.drawable.bus, R.drawable.tour};
        for (int i = 0; i < icons.length; i++) {
            View row = adapter.getView(i, null, list);
            ImageView icon = row.findViewById(R.id.list_reservations_item_image);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Row 1 is the hotel reservation, and its quantity shows "1".
        View hotel = adapter.getView(1, null, list);
        assertEquals("Harbour View Hotel", TestHost.text(hotel, R.id.list_reservations_item_title));
        assertEquals("1", TestHost.text(hotel, R.id.list_reservations_item_quantity_info));
        // For row 2 the whole parent of the quantity text is GONE, not only the text itself.
        View workshop = adapter.getView(2, null, list).findViewById(R.id.list_reservations_item_quantity_info);
        assertEquals(View.GONE, ((View) workshop.getParent()).getVisibility());
        // Row 0, the registration, keeps its details container hidden.
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.list_reservations_item_details_container).getVisibility());

        hotel.findViewById(R.id.list_reservations_item_mail_container).performClick();
        assertEquals("mailto:desk@harbourview.example", TestHost.nextStarted(menu).getDataString());

        // Calling first shows a confirmation dialog titled with the number as written,
        // "04-5550111".
        hotel.findViewById(R.id.list_reservations_item_call_container).performClick();
        assertEquals("04-5550111", TestHost.dialogText(R.id.view_dialog_single_btn_title));
        latestDialog().findViewById(R.id.view_call_dialog_call).performClick();
        Intent dial = TestHost.nextStarted(menu);
        // The dial intent uses ACTION_DIAL rather than a direct call, and its number has the
        // dashes removed: "04-5550111" becomes "tel:045550111".
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:045550111", dial.getDataString());

        // The location row opens the navigation chooser, and the Google button sends the hotel's
        // latitude,longitude pair.
        hotel.findViewById(R.id.list_reservations_item_location_container).performClick();
        latestDialog().findViewById(R.id.googleDialogButton).performClick();
        assertEquals("google.navigation:q=32.8191,34.9983", TestHost.nextStarted(menu).getDataString());

        hotel.findViewById(R.id.list_reservations_item_url_container).performClick();
        assertEquals("https://harbourview.example", TestHost.nextStarted(menu).getDataString());
    }

    @Test
    public void contactShowsTheCoordinatorAndCallsTheVenueNumbers() {
        // Group 0, child 1 of the drawer is the contact screen.
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        menu.onChildSelected(0, 1);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof ContactFragment);
        View view = TestHost.screen(menu).getView();
        assertEquals("Noa Peretz", TestHost.text(view, R.id.fragment_contact_name_top_container));
        assertEquals("050-555-0100", TestHost.text(view, R.id.fragment_contact_call_phone));
        assertEquals("noa@conferences.example", TestHost.text(view, R.id.fragment_contact_mail_coordinator));
        ImageView photo = view.findViewById(R.id.fragment_contact_coordinator_image);
        // the placeholder shows until the coordinator's photo has loaded from the server
        TestHost.waitUntil(() -> photo.getDrawable() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.contact_default_image);

        // The top mail row mails the coordinator whose address is shown above.
        view.findViewById(R.id.fragment_contact_mail_top_container).performClick();
        assertEquals("mailto:noa@conferences.example", TestHost.nextStarted(menu).getDataString());

        // The coordinator's number offers both call and SMS; the dialog is opened again before the
        // SMS button, so each button is pressed from its own dialog.
        view.findViewById(R.id.fragment_contact_call_phone_top_container).performClick();
        latestDialog().findViewById(R.id.view_call_dialog_callButton).performClick();
        assertEquals("tel:0505550100", TestHost.nextStarted(menu).getDataString());
        view.findViewById(R.id.fragment_contact_call_phone_top_container).performClick();
        latestDialog().findViewById(R.id.view_call_dialog_smsButton).performClick();
        assertEquals("sms:0505550100", TestHost.nextStarted(menu).getDataString());

        // Rows for reception, campus security and taxi service, paired by index with the numbers
        // they show.
        int[] rows = {R.id.fragment_contact_call_phone_reception_btm_container,
                R.id.fragment_contact_campus_security_btm_container, R.id.fragment_contact_taxi_service_btm_container};
        String[] numbers = {"08-555-0101", "08-555-0102", "08-555-0103"};
        for (int i = 0; i < rows.length; i++) {
            view.findViewById(rows[i]).performClick();
            assertEquals(numbers[i], TestHost.dialogText(R.id.view_dialog_single_btn_title));
            latestDialog().findViewById(R.id.view_call_dialog_call).performClick();
            // Each number is expected with its dashes stripped, for example "08-555-0101" gives
            // "tel:085550101".
            assertEquals("tel:" + numbers[i].replace("-", ""), TestHost.nextStarted(menu).getDataString());
        }

        // no taxi app installed: its store page opens
        view.findViewById(R.id.fragment_contact_get_taxi_btm_container).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.gettaxi.android", TestHost.nextStarted(menu).getDataString());
    }

    @Test
    public void inTheAreaListsHotelsAndRestaurantsFromTheAssets() {
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        // Group 1, child 4 of the drawer is the in-the-area screen.
        menu.onChildSelected(1, 4);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof InAreaFragment);
        View view = TestHost.screen(menu).getView();
        // Conference 101 has hotels, so the first toggle reads HOTELS; with conference 102 it
        // reads TOURS, as the next test shows.
        assertEquals("HOTELS", TestHost.text(view, R.id.fragment_in_area_hotel_btn));
        ListView list = view.findViewById(R.id.fragment_in_area_list);
        assertEquals(3, list.getAdapter().getCount());

        // Row 1 of the three hotels; its contact row and its url row open the same site in this
        // data.
        View hotel = list.getAdapter().getView(1, null, list);
        assertEquals("Orchard Inn", TestHost.text(hotel, R.id.list_hotels_item_title));
        assertEquals("18 Orchard Lane", TestHost.text(hotel, R.id.list_hotels_item_location_details));
        assertEquals("Booking contact: Avi Cohen", TestHost.text(hotel, R.id.list_hotels_item_contact_details));
        hotel.findViewById(R.id.list_hotels_item_contact_container).performClick();
        assertEquals("https://orchard-inn.example.com", TestHost.nextStarted(menu).getDataString());
        hotel.findViewById(R.id.list_hotels_item_call_container).performClick();
        assertEquals("08-555-0112", TestHost.dialogText(R.id.view_dialog_single_btn_title));
        latestDialog().findViewById(R.id.view_call_dialog_call).performClick();
        assertEquals("tel:085550112", TestHost.nextStarted(menu).getDataString());
        hotel.findViewById(R.id.list_hotels_item_location_container).performClick();
        latestDialog().findViewById(R.id.googleDialogButton).performClick();
        assertEquals("google.navigation:q=31.8950,34.8115", TestHost.nextStarted(menu).getDataString());
        hotel.findViewById(R.id.list_hotels_item_url_container).performClick();
        assertEquals("https://orchard-inn.example.com", TestHost.nextStarted(menu).getDataString());

        // The restaurant toggle replaces the list's contents, so the adapter is read again from
        // the same ListView and now holds two rows.
        view.findViewById(R.id.fragment_in_area_restaurant_btn).performClick();
        assertEquals(2, list.getAdapter().getCount());
        View restaurant = list.getAdapter().getView(0, null, list);
        assertEquals("The Olive Table", TestHost.text(restaurant, R.id.list_restaurants_item_title));
        assertEquals("Sun-Thu 12:00-23:00", TestHost.text(restaurant, R.id.list_restaurants_items_hours));
        // The second restaurant has no opening hours, so its hours view is GONE.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.list_restaurants_items_hours).getVisibility());
        restaurant.findViewById(R.id.list_restaurants_item_call_container).performClick();
        latestDialog().findViewById(R.id.view_call_dialog_call).performClick();
        assertEquals("tel:085550121", TestHost.nextStarted(menu).getDataString());
        restaurant.findViewById(R.id.list_restaurants_item_location_container).performClick();
        latestDialog().findViewById(R.id.googleDialogButton).performClick();
        assertEquals("google.navigation:q=31.9010,34.8095", TestHost.nextStarted(menu).getDataString());

        // The taxi button opens a single-button dialog whose title is the taxi string resource.
        view.findViewById(R.id.fragment_in_area_taxi).performClick();
        assertEquals(app.getString(R.string.fragment_in_the_area_taxi), TestHost.dialogText(R.id.view_dialog_single_btn_title));
    }

    @Test
    public void inTheAreaShowsToursWithoutHotels() {
        // Conference 102 has tours but no hotels, so the same toggle reads TOURS and the list
        // holds tour rows.
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 102);
        menu.onChildSelected(1, 4);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof InAreaFragment);
        View view = TestHost.screen(menu).getView();
        assertEquals("TOURS", TestHost.text(view, R.id.fragment_in_area_hotel_btn));
        ListView list = view.findViewById(R.id.fragment_in_area_list);
        View tour = list.getAdapter().getView(0, null, list);
        assertEquals("Old Town Walking Tour", TestHost.text(tour, R.id.list_tours_item_title));

        tour.findViewById(R.id.list_tours_item_mail_container).performClick();
        assertEquals("mailto:tours@walking-tours.example.com", TestHost.nextStarted(menu).getDataString());
        tour.findViewById(R.id.list_tours_item_url_container).performClick();
        assertEquals("https://walking-tours.example.com", TestHost.nextStarted(menu).getDataString());
        tour.findViewById(R.id.list_tours_item_call_container).performClick();
        latestDialog().findViewById(R.id.view_call_dialog_call).performClick();
        assertEquals("tel:085550131", TestHost.nextStarted(menu).getDataString());
        tour.findViewById(R.id.list_tours_item_location_container).performClick();
        latestDialog().findViewById(R.id.googleDialogButton).performClick();
        assertEquals("google.navigation:q=31.8970,34.8100", TestHost.nextStarted(menu).getDataString());
    }

    @Test
    public void navigationChooserOffersWazeOnlyWhenInstalled() {
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        menu.onChildSelected(3, 0);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof ServicesFragment);
        ServicesFragment services = (ServicesFragment) TestHost.screen(menu);

        // Navigating by address with no Waze package installed hides the Waze button.
        services.showNavigationDialog("1 Harbour Road, Haifa");
        assertEquals(View.GONE, latestDialog().findViewById(R.id.wazeDialogButton).getVisibility());
        latestDialog().findViewById(R.id.googleDialogButton).performClick();
        // The address is URL-encoded in the Google link: spaces become %20 and the comma becomes
        // %2C.
        assertEquals("google.navigation:q=1%20Harbour%20Road%2C%20Haifa", TestHost.nextStarted(menu).getDataString());

        // Once com.waze is installed, the coordinate form of the chooser shows the Waze button.
        TestHost.installPackage("com.waze");
        services.showWazeOrGoogleNavigation("32.8191", "34.9983");
        Dialog dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wazeDialogButton).getVisibility());
        dialog.findViewById(R.id.wazeDialogButton).performClick();
        // The Waze link carries ll=lat,lng and navigate=yes, and pressing the button also
        // dismisses the dialog.
        assertEquals("https://waze.com/ul?ll=32.8191,34.9983&navigate=yes", TestHost.nextStarted(menu).getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkChangeReloadsTheEmptyConferenceList() throws Exception {
        // Only the login is stored; no conference is opened, so the conference list is the screen
        // under test.
        TestHost.logIn("organizer", "secret1");
        // no server while the list loads
        TestHost.reachServer(false);
        // A null intent makes the list fetch the conferences itself, which fails while the server
        // is unreachable.
        SelectConferenceFragment list = TestHost.conferenceList(null);
        // the failed request ends in the app's error dialog, and the list stays empty
        TestHost.nextDialog(null);
        assertTrue(list.conferencesByGroup.isEmpty());

        // the network is back: the system's connectivity broadcast reaches the app's receiver
        TestHost.reachServer(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The list fills only after the broadcast, so the reload is triggered by the connectivity
        // change alone.
        TestHost.waitUntil(() -> !list.conferencesByGroup.isEmpty());
        // The reloaded data holds exactly one conference under the "current" group key.
        assertEquals(1, list.conferencesByGroup.get(app.getString(R.string.current)).size());
    }

    /**
     * Switches through reservations, contact and in-the-area in turn, checking each title is
     * focused on the main thread.
     */
    @Test
    public void reservationsContactAndInTheAreaFocusTheirTitleOnTheMainThread() {
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        menu.onChildSelected(3, 0);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof ServicesFragment);
        TestHost.assertFocusedOnTheMainThread(TestHost.screen(menu).getView().findViewById(R.id.fragment_services_title));
        menu.onChildSelected(0, 1);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof ContactFragment);
        TestHost.assertFocusedOnTheMainThread(TestHost.screen(menu).getView().findViewById(R.id.fragment_contact_title_top_container));
        menu.onChildSelected(1, 4);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof InAreaFragment);
        TestHost.assertFocusedOnTheMainThread(TestHost.screen(menu).getView().findViewById(R.id.fragment_in_area_title));
    }

    @Test
    public void aReservationLinkThatNoAppOpensLeavesTheScreenAsItIs() {
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        TestHost.waitUntil(() -> ConferenceData.getInstance().events.size() == 5);
        menu.onChildSelected(3, 0);
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof ServicesFragment);
        ListView list = TestHost.screen(menu).getView().findViewById(R.id.fragment_services_list);
        // no browser on this device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getAdapter().getView(1, null, list).findViewById(R.id.list_reservations_item_url_container).performClick();
        // No activity was recorded and the reservations screen is still shown, so the failed url
        // click does not end or replace the screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(TestHost.screen(menu) instanceof ServicesFragment);
    }

    /**
     * Returns the dialog shown most recently, so callers use it right after the tap that opened
     * it, before another dialog replaces it.
     */
    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

}
