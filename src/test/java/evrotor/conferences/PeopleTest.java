/*
 * Opens the drawer's people screens in a MenuActivity and checks what they load from the server
 * run by the TestHost rule. openConference logs in, walks from the launcher through the conference
 * list, and waits until the program is loaded before any drawer entry is picked. The test can then
 * reopen the activity through the controller it keeps, or cut the server off. After the server is
 * back, a "NetworkChanged" local broadcast makes an empty screen reload. Each test checks rows,
 * search filtering, navigation into profiles, lectures and PDFs, and agenda or reminder toggles
 * stored in the ConferenceData singleton.
 */
package evrotor.conferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.agenda.ConferenceData;
import app.conference.model.Lecture;
import app.ui.AbstractsFragment;
import app.ui.LectureFragment;
import app.ui.PdfViewerFragment;
import app.ui.SpeakerFragment;
import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.activities_fragments.ParticipantsFragment;
import evrotor.conferences.activities_fragments.SpeakersFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * People screens from the drawer: speakers (or lecturers), a speaker's profile, participants and
 * abstracts, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Rule
    public final ExternalResource server = TestHost.server();
    /**
     * Set by openConference and used by every navigation helper.
     */
    private MenuActivity menu;
    /**
     * Kept so a test can drive the activity lifecycle, for example a pause-to-resume round trip.
     */
    private ActivityController<MenuActivity> controller;

    @Test
    public void speakersListFollowsTheFlagAndFilters() {
        // Drawer group 1 with child 1 is speakers, child 2 is participants and child 3 is
        // abstracts.
        SpeakersFragment speakers = (SpeakersFragment) openScreen(101, 1, 1);
        TestHost.waitUntil(() -> speakers.listView.getCount() == 3);
        assertEquals("Carmen Diaz", speakers.adapter.getItem(0).name);
        assertEquals("Prof. Ada Keller", speakers.adapter.getItem(1).name);

        // the user leaves the app and comes back
        controller.pause().stop().restart().start().resume();
        speakers.searchIcon.performClick();
        assertEquals(View.VISIBLE, speakers.searchLayout.getVisibility());
        // "OHA" matches "Ohana", so the filter ignores case.
        speakers.searchEditText.setText("OHA");
        assertEquals(1, speakers.listView.getCount());
        assertEquals("Dr. Ben Ohana", speakers.adapter.getItem(0).name);

        speakers.closeButton.performClick();
        // Closing the search clears the text, restores the full list and brings back the search
        // icon.
        assertEquals("", speakers.searchEditText.getText().toString());
        assertEquals(3, speakers.listView.getCount());
        assertEquals(View.VISIBLE, speakers.searchIcon.getVisibility());
    }

    @Test
    public void conferenceWithoutSpeakersListsItsLecturers() {
        // Conference 90 has no speakers, so the screen falls back to the lecturers, and only one
        // of them is listed.
        SpeakersFragment speakers = (SpeakersFragment) openScreen(90, 1, 1);
        TestHost.waitUntil(() -> speakers.listView.getCount() == 1);
        assertEquals("Prof. Ada Keller", speakers.adapter.getItem(0).name);
    }

    @Test
    public void speakerRowOpensProfile() {
        SpeakersFragment speakers = (SpeakersFragment) openScreen(101, 1, 1);
        TestHost.waitUntil(() -> speakers.listView.getCount() == 3);

        // Carmen Diaz has a description, shown instead of her lectures
        clickRow(speakers.listView, 0);
        SpeakerFragment profile = (SpeakerFragment) TestHost.screen(menu);
        // The details view shows the institution and the country on two lines.
        assertEquals("Southern Rotor Works\nSpain", profile.detailsView.getText().toString());
        assertEquals(View.VISIBLE, profile.aboutView.getVisibility());
        assertTrue(profile.aboutView.getText().toString().contains("leads the blade design group"));
        profile.rootView.findViewById(R.id.back_button).performClick();
        TestHost.idle();

        // Ada Keller has none: her lectures from the loaded program, with agenda and reminder
        // toggles
        SpeakersFragment again = (SpeakersFragment) TestHost.screen(menu);
        TestHost.waitUntil(() -> again.listView.getCount() == 3);
        // Row 1 is Ada Keller. Rows are ordered as in the check at the start of
        // speakersListFollowsTheFlagAndFilters.
        clickRow(again.listView, 1);
        profile = (SpeakerFragment) TestHost.screen(menu);
        assertEquals(View.GONE, profile.aboutView.getVisibility());
        ListView lectures = profile.itemsList;
        assertEquals(3, lectures.getAdapter().getCount());
        // Child views exist only after layout, so the test waits for them before reading the first
        // row.
        TestHost.waitUntil(() -> lectures.getChildCount() > 0);
        View row = lectures.getChildAt(0);
        assertTrue(TestHost.text(row, R.id.text_details).contains("Opening session"));
        Lecture first = (Lecture) lectures.getAdapter().getItem(0);

        View add = row.findViewById(R.id.icon_add);
        add.performClick();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // Item 1 of the add popup puts the lecture on the agenda, which selects the icon and
        // stores the lecture in ConferenceData.
        popup.performItemClick(1);
        assertTrue(add.isSelected());
        assertTrue(ConferenceData.getInstance().agendaItems.contains(first));

        View reminder = row.findViewById(R.id.icon_clock);
        reminder.performClick();
        assertTrue(reminder.isSelected());
        assertTrue(ConferenceData.getInstance().reminderLectures.contains(first));
    }

    @Test
    public void participantsSortedByLastNameAndFiltered() {
        ParticipantsFragment participants = (ParticipantsFragment) openScreen(101, 1, 2);
        TestHost.waitUntil(() -> participants.participantsList.getCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(participants.adapter.getItem(i).name);
        }
        // Sorted by last name, so titles such as "Prof." and "Dr." do not affect the order.
        assertEquals("[Carmen Diaz, Prof. Ada Keller, Dana Levin, Dr. Ben Ohana, Omer Shani]", names.toString());

        controller.pause().stop().restart().start().resume();
        participants.searchIcon.performClick();
        participants.searchInput.setText("ke");
        assertEquals(1, participants.participantsList.getCount());
        // Only one participant matches "ke", and the check reads that participant's institution.
        assertEquals("Northfield University", participants.adapter.getItem(0).institution);
        participants.closeButton.performClick();
        assertEquals(5, participants.participantsList.getCount());
        assertEquals(View.GONE, participants.searchLayout.getVisibility());
    }

    @Test
    public void emptyParticipantsReloadOnNetworkChange() throws IOException {
        openConference(101);
        // no server answers the first load
        TestHost.reachServer(false);
        ParticipantsFragment participants = (ParticipantsFragment) open(1, 2);
        // Idling one second lets the failed first load finish, leaving the list empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, participants.participantsList.getCount());

        networkBack();
        // After the broadcast the screen loads again and gets all five participants.
        TestHost.waitUntil(() -> participants.participantsList.getCount() == 5);
    }

    @Test
    public void abstractsTabsRowsAndLecture() {
        AbstractsFragment abstracts = (AbstractsFragment) openScreen(101, 1, 3);
        TestHost.waitUntil(() -> abstracts.tabLayout.getTabCount() == 2);
        assertEquals("Poster", abstracts.tabLayout.getTabAt(0).getText());
        // The tabs come from the abstract types. The first tab, "Poster", has one abstract and
        // "Oral" has two.
        assertEquals(1, abstracts.abstractsAdapter.getItemCount());

        TabLayout.Tab oral = abstracts.tabLayout.getTabAt(1);
        oral.select();
        assertEquals("Oral", oral.getText());
        assertEquals(2, abstracts.abstractsAdapter.getItemCount());

        RecyclerView list = abstracts.rootView.findViewById(R.id.recyclerView_abstracts);
        // Waits for both oral rows to be laid out, so that child 1 can be clicked.
        TestHost.waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        TestHost.idle();
        LectureFragment lecture = (LectureFragment) TestHost.screen(menu);
        assertEquals("Composite hub fatigue", TestHost.text(lecture.rootView, R.id.lecture_title));
        lecture.rootView.findViewById(R.id.lecture_link).performClick();
        TestHost.idle();
        assertTrue(TestHost.screen(menu) instanceof PdfViewerFragment);
        WebView viewer = TestHost.screen(menu).getView().findViewById(R.id.pdfWebView);
        // The viewer loads a page whose query ends with the PDF address, URI-encoded, as its url
        // parameter.
        assertTrue(shadowOf(viewer).getLastLoadedUrl().endsWith("url=" + Uri.encode(TestHost.origin + "/files/abstract-211.pdf")));

        // Back twice: the abstracts again, first tab and its rows, and the other tab still whole
        menu.getSupportFragmentManager().popBackStackImmediate();
        menu.getSupportFragmentManager().popBackStackImmediate();
        // Coming back resets to the first tab, and the second tab still holds both rows.
        assertEquals(1, abstracts.abstractsAdapter.getItemCount());
        abstracts.tabLayout.getTabAt(1).select();
        assertEquals(2, abstracts.abstractsAdapter.getItemCount());
    }

    @Test
    public void emptyAbstractsReloadOnNetworkChange() throws IOException {
        openConference(101);
        TestHost.reachServer(false);
        AbstractsFragment abstracts = (AbstractsFragment) open(1, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no server answering, no tabs are created.
        assertEquals(0, abstracts.tabLayout.getTabCount());

        networkBack();
        TestHost.waitUntil(() -> abstracts.tabLayout.getTabCount() == 2);
    }

    @Test
    public void speakerProfileFocusesItsTitleOnTheMainThread() {
        SpeakersFragment speakers = (SpeakersFragment) openScreen(101, 1, 1);
        TestHost.waitUntil(() -> speakers.listView.getCount() == 3);
        clickRow(speakers.listView, 0);
        // Opens Carmen Diaz's profile and hands its title view to TestHost, which checks that it
        // got focus on the main thread.
        TestHost.assertFocusedOnTheMainThread(((SpeakerFragment) TestHost.screen(menu)).rootView.findViewById(R.id.text_v_title));
    }

    private Fragment openScreen(int code, int group, int child) {
        openConference(code);
        return open(group, child);
    }

    /** Logs in, comes back through the launcher and picks the conference on the list it opens. */
    private void openConference(int code) {
        TestHost.logIn("organizer", "secret1");
        // TestHost turns the launcher's conference list into the intent for the chosen code. setup
        // then takes MenuActivity through create, start and resume.
        controller = Robolectric.buildActivity(MenuActivity.class, TestHost.tapConference(TestHost.conferenceList(TestHost.launch()), code))
                .setup();
        menu = controller.get();
        // Home loads the program first, as on the device
        TestHost.waitUntil(() -> ConferenceData.getInstance().sessionsByDay.size() > 0);
    }

    /** Picks the drawer entry. */
    private Fragment open(int group, int child) {
        menu.onChildSelected(group, child);
        TestHost.idle();
        return TestHost.screen(menu);
    }

    /** The server answers again and the app hears that the network has changed. */
    private static void networkBack() throws IOException {
        TestHost.reachServer(true);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("NetworkChanged").putExtra("status", 2));
    }

    private void clickRow(ListView list, int position) {
        // The row view comes from the adapter and the item id passed is simply the position.
        // Idling lets the fragment transaction the click starts finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestHost.idle();
    }
}
