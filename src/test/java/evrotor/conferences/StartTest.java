/*
 * Robolectric tests for the path from app start to a chosen conference: application set-up,
 * launcher routing by login state, login success and failure, the grouped conference list and its
 * selection, drawer navigation, switching conference, logout and push tokens. What passes between
 * steps is kept in UserPreferences, the ConferenceData singleton, the "Conferences" map extra on
 * intents and the device's OneSignal tags. The private helpers at the end read each of these back.
 * Tests follow the app's own order: log in, list the conferences, tap one, then use MenuActivity.
 */
package evrotor.conferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.onesignal.OneSignal;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import app.agenda.ConferenceData;
import app.conference.model.Conference;
import app.ui.AbstractsFragment;
import app.ui.ContactFragment;
import app.ui.HomeFragment;
import app.ui.InAreaFragment;
import app.ui.PhotoFeedFragment;
import app.ui.ProgramFragment;
import app.ui.ServicesFragment;
import app.ui.SettingsFragment;
import app.util.UserPreferences;
import evrotor.conferences.activities_fragments.LoginActivity;
import evrotor.conferences.services.MyFirebaseMessagingService;
import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.activities_fragments.NavigationDrawerFragment;
import evrotor.conferences.activities_fragments.ParticipantsFragment;
import evrotor.conferences.activities_fragments.SelectConferenceFragment;
import evrotor.conferences.activities_fragments.SelectedConferenceActivity;
import evrotor.conferences.activities_fragments.SpeakersFragment;
import evrotor.conferences.managers.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The same TestHost server rule as in ServicesTest supplies the login and conference
     * responses.
     */
    @Rule
    public final ExternalResource server = TestHost.server();

    @Test
    public void applicationStartSetsTheContextAndBindsTheScheduleService() {
        // Lets pending start-up work finish, including binding the schedule service, before the
        // static fields are read.
        TestHost.idle();

        assertSame(RuntimeEnvironment.getApplication(), MyApplication.appContext);
        assertNotNull(MyApplication.scheduleServiceManager.service);
    }

    @Test
    public void launcherSendsALoggedOutUserToLogin() {
        // With no stored user the launcher's next activity is the login screen.
        Intent next = TestHost.launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherSendsALoggedInUserToTheirConferences() {
        TestHost.logIn("organizer", "secret1");

        Intent next = TestHost.launch();
        assertEquals(SelectedConferenceActivity.class.getName(), next.getComponent().getClassName());
        // The launcher passes the grouped conference map along, and the first CURRENT conference
        // is 101.
        assertEquals(101, conferences(next, "CURRENT").code);
    }

    @Test
    public void loginStoresTheUserAndOpensTheConferenceList() {
        // Fills in and submits the login form on a real LoginActivity, so the screen's own request
        // path is used.
        LoginActivity login = TestHost.logInOnScreen(Robolectric.buildActivity(LoginActivity.class).setup().get(), "organizer", "secret1");

        Intent next = TestHost.nextStarted(login);
        assertEquals(SelectedConferenceActivity.class.getName(), next.getComponent().getClassName());
        // The new intent carries the same grouped map; its first PAST conference is 90.
        assertEquals(90, conferences(next, "PAST").code);
        // The server's user id 7 and full name are stored in preferences, and the login screen
        // finishes.
        assertEquals(7, preferences().getUserId());
        assertEquals("Dana Levin", preferences().preferences.getString("fullName", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = TestHost.logInOnScreen(Robolectric.buildActivity(LoginActivity.class).setup().get(), "organizer", "wrong");

        assertTrue(TestHost.nextDialog(null).isShowing());
        // The server's message appears in the dialog details; the stored user id stays -1 and no
        // activity is started.
        assertEquals("Wrong username or password", TestHost.dialogText(R.id.view_dialog_single_btn_details));
        assertEquals(-1, preferences().getUserId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theListGroupsTheConferencesAndATapStoresTheChoiceAndOpensHome() throws Exception {
        TestHost.logIn("organizer", "secret1");
        // opened plainly, the list fetches the conferences itself
        SelectConferenceFragment list = TestHost.conferenceList(null);
        // Three groups are expected: current, upcoming and past.
        TestHost.waitUntil(() -> list.conferencesByGroup.size() == 3);
        // Current, upcoming and past, in that order.
        String[] rows = {"Vertical Flight Symposium", "Aeroacoustics Board Meeting", "Helicopter Dynamics Seminar"};
        for (int group = 0; group < rows.length; group++) {
            // Child 0 of each group, built directly from the adapter.
            View row = list.conferenceAdapter.getChildView(group, 0, true, null, list.conferencesList);
            assertEquals(rows[group], TestHost.text(row, R.id.textV_Name));
        }
        // The intent returned by tapConference is used to start MenuActivity, as the app would
        // after the tap.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, TestHost.tapConference(list, 101)).setup().get();

        // The choice is recorded in four places: the singleton, the stored id, the stored
        // conference object and the ConferenceId push tag as the string "101".
        assertEquals(101, ConferenceData.getInstance().getConference().code);
        assertEquals(101, preferences().getConferenceId());
        assertTrue(preferences().preferences.getString("key.conference.object", "").contains("Vertical Flight Symposium"));
        assertEquals("101", tags().getString("ConferenceId"));
        assertTrue(TestHost.screen(menu) instanceof HomeFragment);
    }

    @Test
    public void drawerRowsOpenTheirScreensTheContactActionOpensContactAndBackReturnsHome() {
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        // Screens indexed [group][child] as in the drawer; group 4 is absent because its entry
        // switches conference instead of showing a screen.
        Class<?>[][] screens = {
                {HomeFragment.class, ContactFragment.class},
                {ProgramFragment.class, SpeakersFragment.class, ParticipantsFragment.class, AbstractsFragment.class, InAreaFragment.class},
                {PhotoFeedFragment.class},
                {ServicesFragment.class, SettingsFragment.class}};
        for (int group = 0; group < screens.length; group++) {
            for (int child = 0; child < screens[group].length; child++) {
                tapDrawer(menu, group, child);
                assertEquals(screens[group][child], TestHost.screen(menu).getClass());
            }
        }

        // The toolbar's contact action opens contact, and back from it returns to home.
        shadowOf(menu).clickMenuItem(R.id.action_contact);
        TestHost.idle();
        assertTrue(TestHost.screen(menu) instanceof ContactFragment);
        menu.onBackPressed();
        TestHost.idle();
        assertTrue(TestHost.screen(menu) instanceof HomeFragment);
    }

    @Test
    public void switchConferenceReopensTheConferenceList() {
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        // Group 4, child 0 of the drawer is the switch-conference entry.
        tapDrawer(menu, 4, 0);

        Intent next = TestHost.nextStarted(menu);
        assertEquals(SelectedConferenceActivity.class.getName(), next.getComponent().getClassName());
        // The reopened list gets a fresh map whose first UPCOMING conference is 102, and the menu
        // finishes.
        assertEquals(102, conferences(next, "UPCOMING").code);
        assertTrue(menu.isFinishing());

        // a user with no past conference switches too
        menu = TestHost.openConference("guest", "secret3", 101);
        tapDrawer(menu, 4, 0);
        // The guest still gets the map, with 101 under CURRENT.
        assertEquals(101, conferences(TestHost.nextStarted(menu), "CURRENT").code);
    }

    @Test
    public void logoutClearsTheUserDeletesTheTagAndReturnsToLogin() {
        MenuActivity menu = TestHost.openConference("organizer", "secret1", 101);
        // Group 3, child 1 of the drawer is settings, which holds the logout button.
        tapDrawer(menu, 3, 1);
        menu.findViewById(R.id.fragment_settings_logout).performClick();

        Intent next = TestHost.nextStarted(menu);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout empties the password, resets the conference id to 0 and removes the ConferenceId
        // tag.
        assertEquals("", preferences().getPassword());
        assertEquals(0, preferences().getConferenceId());
        assertFalse(tags().has("ConferenceId"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aNewPushTokenIsStoredAndTagsTheDeviceWithTheChosenConference() {
        TestHost.openConference("organizer", "secret1", 101);
        // The tag set when the conference was opened is removed first, so the check below shows
        // onNewToken set it again.
        OneSignal.deleteTag("ConferenceId");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");

        assertEquals("token-1", preferences().preferences.getString("deviceToken", null));
        assertEquals("101", tags().optString("ConferenceId"));
    }

    @Test
    public void aListStartedWithoutItsConferencesShowsItsEmptyViewAndLoadsThemWhenTheNetworkReturns() {
        TestHost.logIn("organizer", "secret1");
        // extras, but no conference map among them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedConferenceActivity.class).putExtras(new Bundle());
        SelectConferenceFragment list = TestHost.conferenceList(intent);
        // Without the map the list shows its empty view.
        assertEquals(View.VISIBLE, list.rootView.findViewById(android.R.id.empty).getVisibility());

        // The local "NetworkChanged" broadcast is what makes the list load here, unlike the system
        // connectivity broadcast in ServicesTest.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("NetworkChanged"));
        TestHost.waitUntil(() -> list.conferencesByGroup != null);
        // Tapping 101 confirms the list loaded after the broadcast can be used.
        TestHost.tapConference(list, 101);
    }

    @Test
    public void aConferenceWithoutAnEndDateIsListedWithoutDates() {
        Intent intent = TestHost.logIn("organizer", "secret1");
        // the upcoming conference came without its end date
        conferences(intent, "UPCOMING").endDate = null;
        SelectConferenceFragment list = TestHost.conferenceList(intent);

        View row = list.conferenceAdapter.getChildView(1, 0, true, null, list.conferencesList);
        assertEquals("Aeroacoustics Board Meeting", TestHost.text(row, R.id.textV_Name));
        // Row 0 of group 1 keeps its name but shows an empty date, and tapping it still works.
        assertEquals("", TestHost.text(row, R.id.textV_Date));
        TestHost.tapConference(list, 102);
    }

    /**
     * Finds the drawer fragment, taps the group and child on its list, then idles so the fragment
     * change has happened before the screen is read.
     */
    private static void tapDrawer(MenuActivity menu, int group, int child) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) menu.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        TestHost.tap(drawer.navigationList, group, child);
        TestHost.idle();
    }

    /**
     * getSerializableExtra returns a plain Serializable, so the cast is unchecked; it returns the
     * first conference of the named group.
     */
    @SuppressWarnings("unchecked")
    private static Conference conferences(Intent intent, String group) {
        return ((Map<String, ArrayList<Conference>>) intent.getSerializableExtra("Conferences")).get(group).get(0);
    }

    /** The device's push tags, read back through OneSignal. */
    private static JSONObject tags() {
        // A one-element array lets the lambda store the result; tags[0] is read right after
        // getTags, so it is only filled if the callback has already run.
        final JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(json -> tags[0] = json);
        return tags[0];
    }

    /**
     * Preferences of the running test application.
     */
    private static UserPreferences preferences() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNewPushTokenBeforeAConferenceIsChosenIsStoredWithoutATag() {
        TestHost.logIn("organizer", "secret1");
        // The user is logged in but no conference is chosen, so the token is stored and no
        // ConferenceId tag is set.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");

        assertEquals("token-1", preferences().preferences.getString("deviceToken", null));
        assertFalse(tags().has("ConferenceId"));
    }
}
