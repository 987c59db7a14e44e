package evrotor.conferences;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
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
import evrotor.conferences.activities_fragments.MainActivity;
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

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void applicationStartSetsTheContextAndBindsTheScheduleService() {
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(RuntimeEnvironment.getApplication(), MyApplication.appContext);
        assertNotNull(MyApplication.databaseManager.service);
    }

    @Test
    public void launcherSendsALoggedOutUserToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherSendsALoggedInUserToTheirConferences() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = nextStarted(main);
        assertEquals(SelectedConferenceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, conferences(next, "CURRENT").code);
    }

    @Test
    public void loginStoresTheUserAndOpensTheConferenceList() {
        LoginActivity login = logInWith("organizer", "secret1");

        Intent next = nextStarted(login);
        assertEquals(SelectedConferenceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(90, conferences(next, "PAST").code);
        assertEquals(7, preferences().getUserId());
        assertEquals("Dana Levin", preferences().preferences.getString("fullName", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        final LoginActivity login = logInWith("organizer", "wrong");

        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong username or password",
                ((TextView) dialog.findViewById(R.id.view_dialog_single_btn_details)).getText().toString());
        assertEquals(-1, preferences().getUserId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theListGroupsTheConferencesAndATapStoresTheChoiceAndOpensHome() throws Exception {
        MenuActivity menu = chooseCurrentConference();

        assertEquals(101, ConferenceData.getInstance().getConference().code);
        assertEquals(101, preferences().getConferenceId());
        assertTrue(preferences().preferences.getString("key.conference.object", "").contains("Vertical Flight Symposium"));
        assertEquals("101", tags().getString("ConferenceId"));
        assertTrue(screen(menu) instanceof HomeFragment);
    }

    @Test
    public void drawerRowsOpenTheirScreensTheContactActionOpensContactAndBackReturnsHome() {
        MenuActivity menu = chooseCurrentConference();
        Class<?>[][] screens = {
                {HomeFragment.class, ContactFragment.class},
                {ProgramFragment.class, SpeakersFragment.class, ParticipantsFragment.class, AbstractsFragment.class, InAreaFragment.class},
                {PhotoFeedFragment.class},
                {ServicesFragment.class, SettingsFragment.class}};
        for (int group = 0; group < screens.length; group++) {
            for (int child = 0; child < screens[group].length; child++) {
                tapDrawer(menu, group, child);
                assertEquals(screens[group][child], screen(menu).getClass());
            }
        }

        shadowOf(menu).clickMenuItem(R.id.action_contact);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(menu) instanceof ContactFragment);
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(menu) instanceof HomeFragment);
    }

    @Test
    public void switchConferenceReopensTheConferenceList() {
        MenuActivity menu = chooseCurrentConference();
        tapDrawer(menu, 4, 0);

        Intent next = nextStarted(menu);
        assertEquals(SelectedConferenceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, conferences(next, "UPCOMING").code);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void logoutClearsTheUserDeletesTheTagAndReturnsToLogin() {
        MenuActivity menu = chooseCurrentConference();
        tapDrawer(menu, 3, 1);
        menu.findViewById(R.id.fragment_settings_logout).performClick();

        Intent next = nextStarted(menu);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", preferences().getPassword());
        assertEquals(0, preferences().getConferenceId());
        assertFalse(tags().has("ConferenceId"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aNewPushTokenIsStoredAndTagsTheDeviceWithTheChosenConference() {
        chooseCurrentConference();
        OneSignal.deleteTag("ConferenceId");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");

        assertEquals("token-1", preferences().preferences.getString("deviceToken", null));
        assertEquals("101", tags().optString("ConferenceId"));
    }

    /** The organizer, stored as the login stores them. */
    private static void logIn() {
        UserPreferences preferences = preferences();
        preferences.setUserId(7);
        preferences.setName("Dana Levin");
        preferences.setUserEmail("dana@conferences.example");
        preferences.setPassword("secret1");
        preferences.setRoleId(1);
    }

    private static LoginActivity logInWith(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameEdit.setText(username);
        login.passwordEdit.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in, opens the conference list (which fetches it), taps the current conference and opens what it starts. */
    private static MenuActivity chooseCurrentConference() {
        logIn();
        SelectedConferenceActivity list = Robolectric.buildActivity(SelectedConferenceActivity.class).setup().get();
        final SelectConferenceFragment fragment = (SelectConferenceFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.frame_selected_conference);
        TestHost.waitUntil(() -> fragment.conferencesByGroup.size() == 3);
        // Current, upcoming and past, in that order.
        String[] rows = {"Vertical Flight Symposium", "Aeroacoustics Board Meeting", "Helicopter Dynamics Seminar"};
        for (int group = 0; group < rows.length; group++) {
            View row = fragment.conferenceAdapter.getChildView(group, 0, true, null, fragment.conferencesList);
            assertEquals(rows[group], ((TextView) row.findViewById(R.id.textV_Name)).getText().toString());
        }
        tap(fragment.conferencesList, 0, 0);
        Intent next = nextStarted(list);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, next).setup().get();
    }

    private static void tapDrawer(MenuActivity menu, int group, int child) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) menu.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        tap(drawer.navigationList, group, child);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row as the list reports a tap; groups show expanded. */
    private static void tap(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private static Fragment screen(MenuActivity menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        TestHost.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static Conference conferences(Intent intent, String group) {
        return ((Map<String, ArrayList<Conference>>) intent.getSerializableExtra("Conferences")).get(group).get(0);
    }

    /** The device's push tags, read back through OneSignal. */
    private static JSONObject tags() {
        final JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(json -> tags[0] = json);
        return tags[0];
    }

    private static UserPreferences preferences() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }
}
