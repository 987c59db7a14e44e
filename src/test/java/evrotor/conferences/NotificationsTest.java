/*
 * Drives the organizer and attendee notification screens through Robolectric against the HTTP
 * server that the TestHost rule runs, then checks both the UI and what the server recorded. Most
 * tests start from openHome, which logs in, picks conference 101 and waits until Home has loaded
 * its notifications. The other screens are reached by real clicks: Home's "see all" opens the
 * list, its popup opens the new-notification screen, and a row's edit icon opens the edit screen.
 * Results are read back over plain HttpURLConnection calls: the stored notifications, and the push
 * requests the app sent. Delayed screen closes are flushed by idling the main looper for one
 * second.
 */
package evrotor.conferences;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.ui.EditNotificationFragment;
import app.ui.HomeFragment;
import app.ui.NewNotificationFragment;
import app.ui.NotificationsFragment;
import evrotor.conferences.activities_fragments.MainActivity;
import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.services.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Organizer notifications (Home carousel and menu, list, new, edit, delete), the OneSignal push to
 * attendees and a received push message, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Body of the newest notification of conference 101, which Home and the list show at index 0.
     */
    private static final String FIRST = "The flight testing session takes place in Hall B.";

    @Rule
    public final ExternalResource server = TestHost.server();
    /**
     * Set by openHome or by a direct openConference call; every helper that waits for a screen
     * reads it, so one of those must run first.
     */
    private MenuActivity menu;

    @Test
    public void homeCarouselShowsLatestNotificationsWithArrowsAndSeeAll() {
        HomeFragment home = openHome("organizer", "secret1");
        // Conference 101 starts with two notifications on the server.
        assertEquals(2, home.notificationsAdapter.getItemCount());
        assertEquals(FIRST, home.notifications.get(0).body);
        // On the first card there is nothing to the left, so only the right arrow shows.
        assertEquals(View.INVISIBLE, home.leftArrow.getVisibility());
        assertEquals(View.VISIBLE, home.rightArrow.getVisibility());

        // With two cards, one step right reaches the last card: the left arrow appears and the
        // right arrow hides.
        home.rightArrow.performClick();
        TestHost.waitUntil(() -> home.leftArrow.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, home.rightArrow.getVisibility());

        home.seeAllView.performClick();
        TestHost.idle();
        assertTrue(TestHost.screen(menu) instanceof NotificationsFragment);
    }

    @Test
    public void organizerMenuOpensNewAndEdit() {
        HomeFragment home = openHome("organizer", "secret1");
        assertEquals(View.VISIBLE, home.addNoticeButton.getVisibility());
        home.addNoticeButton.performClick();
        assertTrue(home.menuPopup.isShowing());
        // Popup item 0 opens the new-notification screen, and item 1 opens the list for editing.
        home.menuPopup.performItemClick(0);
        TestHost.idle();
        assertTrue(TestHost.screen(menu) instanceof NewNotificationFragment);

        // Popping the back stack rebuilds Home, so the new instance must be fetched again before
        // it is clicked.
        menu.getSupportFragmentManager().popBackStack();
        HomeFragment again = waitForHome();
        again.addNoticeButton.performClick();
        again.menuPopup.performItemClick(1);
        TestHost.idle();
        assertTrue(TestHost.screen(menu) instanceof NotificationsFragment);
    }

    @Test
    public void attendeeGetsNoOrganizerControls() {
        // An attendee gets the same screens, but every add and edit control is hidden.
        HomeFragment home = openHome("attendee", "secret2");
        assertEquals(View.INVISIBLE, home.addNoticeButton.getVisibility());
        NotificationsFragment list = openList(home);
        assertEquals(View.INVISIBLE, list.rootView.findViewById(R.id.fragment_notification_add_notific).getVisibility());
        // The row is built from the adapter, so the edit icon's visibility comes from the row
        // binding itself.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.list_notification_item_edit).getVisibility());
    }

    @Test
    public void notificationsListOffersAddAndEditToAuthorizedUsers() {
        NotificationsFragment list = openList(openHome("organizer", "secret1"));
        assertEquals(2, list.notificationList.getAdapter().getCount());
        assertEquals(FIRST, TestHost.text(row(list, 0), R.id.list_notification_txt));

        list.rootView.findViewById(R.id.fragment_notification_add_notific).performClick();
        TestHost.idle();
        assertTrue(TestHost.screen(menu) instanceof NewNotificationFragment);

        menu.getSupportFragmentManager().popBackStack();
        NotificationsFragment again = waitForList();
        row(again, 0).findViewById(R.id.list_notification_item_edit).performClick();
        TestHost.idle();
        // Row 0 is the newest notification, whose id is "2".
        assertEquals("2", ((EditNotificationFragment) TestHost.screen(menu)).notification.id);
    }

    @Test
    public void aConferenceWithoutNotificationsSaysSo() {
        // Conference 102 has no notifications, so the list shows its empty view.
        menu = TestHost.openConference("organizer", "secret1", 102);
        NotificationsFragment list = openList(waitForHome());
        assertEquals(View.VISIBLE, list.rootView.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void emptyNewNotificationShowsTheMessageAndSendsNothing() throws Exception {
        NewNotificationFragment compose = openNew();
        compose.view.findViewById(R.id.fragment_new_notification_send).performClick();
        TestHost.idle();

        // Empty text shows a single-button dialog instead of sending, and the server still holds
        // its original two notifications.
        assertEquals(menu.getString(R.string.view_call_dialog_empty_msg), TestHost.dialogText(R.id.view_dialog_single_btn_title));
        assertEquals(2, serverNotifications().length());
        assertTrue(TestHost.screen(menu) instanceof NewNotificationFragment);
    }

    @Test
    public void newNotificationIsSavedPushedToAttendeesAndTheScreenCloses() throws Exception {
        NewNotificationFragment compose = openNew();
        ((TextView) compose.view.findViewById(R.id.fragment_new_notification_enter_txt)).setText("Lunch moves to 13:00");
        compose.view.findViewById(R.id.fragment_new_notification_send).performClick();

        // The push is sent after the save, so the test polls the server's push record rather than
        // checking right after the click.
        TestHost.waitUntil(() -> pushes().length() == 1);
        JSONObject push = pushes().getJSONObject(0);
        assertEquals("Lunch moves to 13:00", push.getJSONObject("contents").getString("en"));
        // The push filter carries the conference code (101) and reaches the three recipients the
        // server reports.
        assertEquals("101", push.getJSONArray("filters").getJSONObject(0).getString("value"));
        assertEquals(3, push.getInt("recipients"));
        assertEquals(menu.getString(R.string.fragment_new_notification_send_succesfully), ShadowToast.getTextOfLatestToast());

        // The screen closes about a second after the confirmation, so idling one second lets that
        // close run before Home is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeFragment home = waitForHome();
        // Home reloads from the server and shows the new notification first, giving 3 in all.
        TestHost.waitUntil(() -> home.notifications.size() == 3);
        assertEquals("Lunch moves to 13:00", home.notifications.get(0).body);
    }

    @Test
    public void editedNotificationIsUpdatedAndPushed() throws Exception {
        EditNotificationFragment edit = openEdit();
        ((TextView) edit.rootView.findViewById(R.id.fragment_edit_notification_enter_txt)).setText("Flight testing moves to Hall C.");
        edit.rootView.findViewById(R.id.fragment_edit_notification_save).performClick();

        // The update toast comes first, and then the push for the edited text.
        TestHost.waitUntil(() -> menu.getString(R.string.view_call_dialog_updated).equals(ShadowToast.getTextOfLatestToast()));
        TestHost.waitUntil(() -> pushes().length() == 1);
        assertEquals("Flight testing moves to Hall C.", pushes().getJSONObject(0).getJSONObject("contents").getString("en"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationsFragment list = waitForList();
        TestHost.waitUntil(() -> "Flight testing moves to Hall C.".equals(list.notifications.get(0).body));
        // An edit replaces the text and does not add a row, so the count stays at 2.
        assertEquals(2, list.notifications.size());
    }

    @Test
    public void deletedNotificationIsGoneConfirmedAndTheScreenCloses() throws Exception {
        EditNotificationFragment edit = openEdit();
        edit.rootView.findViewById(R.id.fragment_edit_notification_delete).performClick();

        TestHost.waitUntil(() -> menu.getString(R.string.view_call_dialog_deleted).equals(ShadowToast.getTextOfLatestToast()));
        // The server drops nid 2, which leaves only the older notification.
        assertEquals(1, serverNotifications().length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationsFragment list = waitForList();
        TestHost.waitUntil(() -> list.notifications.size() == 1);
    }

    @Test
    public void deleteRefusedByTheServerSaysSoAndStays() throws Exception {
        EditNotificationFragment edit = openEdit();
        // Deletes nid 2 directly on the server first, so the app's own delete of the same
        // notification is refused.
        post("/api/confapp/notifications/delete", "conf_url=https%3A%2F%2Fconferences.example%2Fvfs%2F&nid=2");
        edit.rootView.findViewById(R.id.fragment_edit_notification_delete).performClick();

        // A refusal shows a dialog instead of a toast, and the edit screen does not close even
        // after the one-second delay.
        TestHost.waitUntil(() -> menu.getString(R.string.view_call_dialog_cannot_delete).equals(TestHost.dialogText(R.id.view_dialog_single_btn_title)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestHost.screen(menu) instanceof EditNotificationFragment);
    }

    @Test
    public void receivedAnnouncementPostsANotificationOpeningMainAndRefreshesTheList() throws Exception {
        NotificationsFragment list = openList(openHome("organizer", "secret1"));
        // Stores the announcement on the server first, so the refresh that the push triggers finds
        // three notifications. This body is JSON, while the other posts are form-encoded.
        post("/api/confapp/notifications/add", "{\"content\": \"Buses leave at 17:00\", \"conf_url\": \"https://conferences.example/vfs/\"}");

        Bundle data = new Bundle();
        data.putString("message", "Buses leave at 17:00");
        data.putString("type", "announcement");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Calls the service directly with a message built from a Bundle, as Firebase would deliver
        // a data message.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Buses leave at 17:00", shadowOf(posted.get(0)).getContentText().toString());
        // Tapping the posted notification must open MainActivity, so the PendingIntent's saved
        // intent is checked.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        TestHost.waitUntil(() -> list.notifications.size() == 3);
    }

    @Test
    public void leavingTheEditScreenBeforeItClosesKeepsTheList() throws Exception {
        // Each pair is a button id and the toast string id that confirms it. The loop runs delete
        // first, then save on the notification that is newest after the delete.
        int[][] buttonsAndToasts = {{R.id.fragment_edit_notification_delete, R.string.view_call_dialog_deleted},
                {R.id.fragment_edit_notification_save, R.string.view_call_dialog_updated}};
        for (int[] buttonAndToast : buttonsAndToasts) {
            EditNotificationFragment edit = openEdit();
            edit.rootView.findViewById(buttonAndToast[0]).performClick();
            TestHost.waitUntil(() -> menu.getString(buttonAndToast[1]).equals(ShadowToast.getTextOfLatestToast()));

            // Back within the second the confirmation is shown
            menu.onBackPressed();
            // Back from the edit screen lands on the list. The delayed close then runs during the
            // one-second idle and must not pop the list as well.
            waitForList();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(TestHost.screen(menu) instanceof NotificationsFragment);
        }
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Logs in, chooses conference 101 and waits for the menu's Home. */
    private HomeFragment openHome(String user, String password) {
        menu = TestHost.openConference(user, password, 101);
        // Waits because the fragment loads its notifications over the network after the conference
        // opens.
        return waitForHome();
    }

    private NotificationsFragment openList(HomeFragment home) {
        // "See all" on Home opens the full notifications list.
        home.seeAllView.performClick();
        return waitForList();
    }

    private NewNotificationFragment openNew() {
        HomeFragment home = openHome("organizer", "secret1");
        home.addNoticeButton.performClick();
        home.menuPopup.performItemClick(0);
        TestHost.idle();
        // Item 0 of the organizer popup is the new-notification entry (see
        // organizerMenuOpensNewAndEdit).
        return (NewNotificationFragment) TestHost.screen(menu);
    }

    /** The edit screen of the newest notification (nid 2), opened from the list. */
    private EditNotificationFragment openEdit() {
        NotificationsFragment list = openList(openHome("organizer", "secret1"));
        // Row 0 is the newest notification, so this always edits nid 2 at the time it runs.
        row(list, 0).findViewById(R.id.list_notification_item_edit).performClick();
        TestHost.idle();
        return (EditNotificationFragment) TestHost.screen(menu);
    }

    /**
     * A Home fragment alone is not enough: the adapter is only set once the notifications have
     * arrived, and tests read it right away.
     */
    private HomeFragment waitForHome() {
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof HomeFragment
                && ((HomeFragment) TestHost.screen(menu)).notificationsAdapter != null);
        return (HomeFragment) TestHost.screen(menu);
    }

    private NotificationsFragment waitForList() {
        // Same idea as waitForHome: the list is ready only once its notifications field is filled.
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof NotificationsFragment
                && ((NotificationsFragment) TestHost.screen(menu)).notifications != null);
        return (NotificationsFragment) TestHost.screen(menu);
    }

    private static View row(NotificationsFragment list, int position) {
        ListView view = list.notificationList;
        // Asks the adapter for a fresh row with no recycled view, so the row can be read and
        // clicked even if the ListView has not laid it out.
        return view.getAdapter().getView(position, null, view);
    }

    private static JSONArray serverNotifications() throws Exception {
        // Posts the conference URL in form-encoded form and parses the JSON array of stored
        // notifications.
        return new JSONArray(post("/api/confapp/notifications/get", "conf_url=https%3A%2F%2Fconferences.example%2Fvfs%2F"));
    }

    private static JSONArray pushes() throws Exception {
        // A GET to this path returns a JSON object whose "notifications" array holds every push
        // request the app has sent.
        HttpURLConnection con = (HttpURLConnection) new URL(TestHost.origin + "/api/v1/notifications").openConnection();
        return new JSONObject(read(con.getInputStream())).getJSONArray("notifications");
    }

    private static String post(String path, String body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(TestHost.origin + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the body below.
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response also makes the request run. A non-2xx status throws here, which
        // fails the test.
        return read(con.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies the whole stream before decoding, so multi-byte UTF-8 characters are never split.
        in.transferTo(bytes);
        in.close();
        return bytes.toString("UTF-8");
    }

    @Test
    public void aNotificationWithNullInsideAWordIsShownAsWritten() throws Exception {
        // The word "annulled" contains the letters "null", and the test checks that the body comes
        // back exactly as written.
        post("/api/confapp/notifications/add", "{\"content\": \"The gala dinner is annulled.\", \"conf_url\": \"https://conferences.example/vfs/\"}");
        HomeFragment home = openHome("organizer", "secret1");
        assertEquals("The gala dinner is annulled.", home.notifications.get(0).body);
    }
}
