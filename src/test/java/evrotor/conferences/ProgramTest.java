/*
 * Robolectric tests of the agenda features: the home screen's upcoming items, the program by day,
 * the my-agenda and reminder tabs, alarms, the calendar insert and the item details screen. Each
 * test sets chosen with TestHost.chooseConference and then opens MenuActivity through openHome,
 * openProgram or openDetails, which wait until the fragment has loaded its data. Actions go
 * through the fragments' own views and adapters, and results are checked in three places: the
 * app's SQLite tables through rows, the shared ConferenceData lists, and the selected state of the
 * buttons. Day keys come from dayKey, so data inserted by a test lines up with the keys the
 * program uses.
 */
package evrotor.conferences;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.AgendaItemAdapter;
import app.adapter.DayAdapter;
import app.adapter.DefaultAgendaAdapter;
import app.agenda.AgendaDatabaseHelper;
import app.agenda.ConferenceData;
import app.conference.model.Lecture;
import app.conference.model.Session;
import app.conference.model.Speaker;
import app.ui.HomeFragment;
import app.ui.PdfViewerFragment;
import app.ui.ProgramFragment;
import app.ui.SpeakerFragment;
import app.util.UserPreferences;
import evrotor.conferences.activities_fragments.ItemDetailFragment;
import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.services.NotifyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's upcoming agenda, the program by day, my agenda, reminders, the calendar and item details,
 * against the stand-in server (conference 101 runs from yesterday to tomorrow).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {
    /**
     * Days are computed in this zone so the keys match the program's even when the JVM's default
     * zone differs, where the local date can differ near midnight.
     */
    private static final ZoneId JERUSALEM = ZoneId.of("Asia/Jerusalem");
    /**
     * Queries on the app's own tables; rows appends WHERE clauses to them.
     */
    private static final String AGENDA = "SELECT * FROM ItemInAgendaTable";
    private static final String REMINDERS = "SELECT * FROM ReminderTable";
    @Rule
    public final ExternalResource server = TestHost.server();
    /**
     * The tests open their own AgendaDatabaseHelper on this context to read and seed the app's
     * database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the tap on the conference list starts; the tests open MenuActivity from it. */
    private Intent chosen;
    private MenuActivity menu;

    /** Epoch seconds of the conference day that starts today plus offset, as get_program keys its days. */
    private static String dayKey(int offsetFromToday) {
        // dayKey(-1) is the start of yesterday, 86400 seconds before dayKey(0) unless a
        // daylight-saving change falls between them.
        return String.valueOf(LocalDate.now(JERUSALEM).plusDays(offsetFromToday).atStartOfDay(JERUSALEM).toEpochSecond());
    }

    private HomeFragment openHome() {
        menu = Robolectric.buildActivity(MenuActivity.class, chosen).setup().get();
        final HomeFragment home = (HomeFragment) menu.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // The agenda list gets its adapter once the data is in, and pendingLoads at or below zero
        // means every request Home started has answered.
        TestHost.waitUntil(() -> home.agendaList.getAdapter() != null && home.pendingLoads <= 0);
        return home;
    }

    private ProgramFragment openProgram() {
        menu = Robolectric.buildActivity(MenuActivity.class, chosen).setup().get();
        // Group 1, child 0 of the drawer opens the program screen.
        menu.onChildSelected(1, 0);
        final ProgramFragment program = (ProgramFragment) TestHost.screen(menu);
        // Waits for the day strip's adapter and for today's items to be non-empty, so the lists
        // can be searched at once.
        TestHost.waitUntil(() -> program.dayAdapter != null && program.currentItems != null && !program.currentItems.isEmpty());
        return program;
    }

    /** The row the program list shows for a lecture, built by the list's own adapter. */
    private View row(ProgramFragment program, int lectureId) {
        for (int g = 0; g < program.programAdapter.getGroupCount(); g++) {
            for (int c = 0; c < program.programAdapter.getChildrenCount(g); c++) {
                if (((Lecture) program.programAdapter.getChild(g, c)).lectureId == lectureId) {
                    // A null convertView makes the adapter build a new row, not one shown by the
                    // list; its buttons still act on the adapter's lecture.
                    return program.programAdapter.getChildView(g, c, false, null, program.programList);
                }
            }
        }
        throw new AssertionError("no row for lecture " + lectureId);
    }

    private Lecture lecture(ProgramFragment program, String day, int lectureId) {
        // itemsByDay maps a day key to that day's sessions; the lecture is searched in each
        // session's lectures.
        for (Object session : program.itemsByDay.get(day)) {
            for (Lecture lecture : ((Session) session).lectures) {
                if (lecture.lectureId == lectureId) {
                    return lecture;
                }
            }
        }
        throw new AssertionError("no lecture " + lectureId);
    }

    /** Taps a row's or screen's agenda button; the popup it opens takes the choice through performItemClick. */
    private ListPopupWindow agendaMenu(View addButton) {
        addButton.performClick();
        TestHost.idle();
        return ShadowListPopupWindow.getLatestListPopupWindow();
    }

    /** How many rows of the app's database the query finds. */
    private int rows(String query, String... args) {
        // A new helper each time, closed after the query, so the count reflects what the app has
        // written so far.
        AgendaDatabaseHelper db = new AgendaDatabaseHelper(app);
        db.open();
        Cursor cursor = db.database.rawQuery(query, args);
        int count = cursor.getCount();
        cursor.close();
        db.closeDatabase();
        return count;
    }

    @Test
    public void homeShowsTheConferenceAndTheUpcomingAgenda() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        // Yesterday's keynote and tomorrow's closing lecture and ceremony were put in my agenda earlier.
        AgendaDatabaseHelper db = new AgendaDatabaseHelper(app);
        db.open();
        // Each row is day key, session id and item id; 111 is yesterday's keynote in session 11,
        // and 311 and 312 are tomorrow's items in session 31.
        for (String[] item : new String[][] {{dayKey(-1), "11", "111"}, {dayKey(1), "31", "311"}, {dayKey(1), "31", "312"}}) {
            ContentValues row = new ContentValues();
            row.put("day", item[0]);
            row.put("sessionID", item[1]);
            row.put("itemInSessionID", item[2]);
            db.database.insert("ItemInAgendaTable", null, row);
        }
        db.closeDatabase();

        HomeFragment home = openHome();

        assertEquals("Vertical Flight Symposium", home.conferenceNameView.getText().toString());
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);
        // The date line spans the conference, yesterday to tomorrow, in the MMM dd, yyyy pattern.
        assertEquals(LocalDate.now(JERUSALEM).minusDays(1).format(format) + " - " + LocalDate.now(JERUSALEM).plusDays(1).format(format),
                home.conferenceDateView.getText().toString());
        assertTrue(home.agendaList.getAdapter() instanceof AgendaItemAdapter);
        // Yesterday's stored keynote is not upcoming, so Home leaves it out even though its row
        // exists.
        assertEquals(-1, homeRow(home, 111));

        int ceremony = homeRow(home, 312);
        View minus = home.agendaList.getAdapter().getView(ceremony, null, home.agendaList).findViewById(R.id.icon_add);
        // Popup item 1 toggles the agenda; for an item already in it this removes it from the list
        // and the table.
        agendaMenu(minus).performItemClick(1);
        assertEquals(-1, homeRow(home, 312));
        assertEquals(0, rows(AGENDA + " WHERE itemInSessionID = 312"));

        int lecture = homeRow(home, 311);
        // A tap on an upcoming row opens that lecture's details.
        home.agendaList.performItemClick(null, lecture, lecture);
        assertEquals(311, ((ItemDetailFragment) TestHost.screen(menu)).item.lectureId);
    }

    /** Where Home's agenda list shows the lecture, or -1. */
    private static int homeRow(HomeFragment home, int lectureId) {
        ListAdapter adapter = home.agendaList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Lecture) adapter.getItem(i)).lectureId == lectureId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void homeWithAnEmptyAgendaShowsTheTwoPlaceholderRows() {
        // The attendee has no agenda items, so Home falls back to two placeholder rows.
        chosen = TestHost.chooseConference("attendee", "secret2", 101);
        HomeFragment home = openHome();

        assertTrue(home.agendaList.getAdapter() instanceof DefaultAgendaAdapter);
        assertEquals(2, home.agendaList.getAdapter().getCount());
        // Placeholder row 1 leads to the program.
        home.agendaList.performItemClick(null, 1, 1);
        assertTrue(TestHost.screen(menu) instanceof ProgramFragment);
    }

    @Test
    public void aProgramErrorReplyShowsTheServersMessageAndThePlaceholderRows() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        // a conference id the server does not know
        UserPreferences.getInstance(app).setConferenceId(999);
        HomeFragment home = openHome();

        assertTrue(home.agendaList.getAdapter() instanceof DefaultAgendaAdapter);
        assertEquals("Conference not found", TestHost.dialogText(R.id.view_dialog_single_btn_details));
    }

    @Test
    public void programShowsTodayAndChangesDayByStripArrowAndSwipe() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();

        // Three conference days, oldest first, and today is selected at index 1.
        assertEquals(Arrays.asList(dayKey(-1), dayKey(0), dayKey(1)), program.dayLabels);
        assertEquals(dayKey(0), program.currentDay);
        assertEquals(1, program.dayAdapter.selectedDay);
        // Today has three sessions, and all groups start expanded.
        assertEquals(3, program.programAdapter.getGroupCount());
        for (int g = 0; g < 3; g++) {
            assertTrue(program.programList.isGroupExpanded(g));
        }

        // The arrows scroll the strip a day at a time; tapping a day shows it.
        LinearLayoutManager strip = (LinearLayoutManager) program.dayList.getLayoutManager();
        int last = strip.findLastCompletelyVisibleItemPosition();
        // Each arrow tap scrolls the strip by one day; the second of idle lets the smooth scroll
        // finish before the position is read.
        while (last < 2) {
            program.nextDayButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(last + 1, strip.findLastCompletelyVisibleItemPosition());
            last++;
        }
        assertEquals(View.VISIBLE, program.previousDayButton.getVisibility());
        // Tapping day 2, tomorrow, shows its two sessions.
        program.dayList.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestHost.idle();
        assertEquals(dayKey(1), program.currentDay);
        assertEquals(2, program.dayAdapter.selectedDay);
        assertEquals(2, program.programAdapter.getGroupCount());

        // A swipe to the right, from x 40 to x 300, moves back a day, from tomorrow to today.
        swipe(program.programList, 40, 300);
        assertEquals(dayKey(0), program.currentDay);
        assertEquals(1, program.dayAdapter.selectedDay);

        // The packed position of group 0's first child is turned into the list's flat position,
        // which performItemClick expects; that child is lecture 211.
        int flat = program.programList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        program.programList.performItemClick(null, flat, 0);
        assertEquals(211, ((ItemDetailFragment) TestHost.screen(menu)).item.lectureId);
    }

    @Test
    public void offlineTheProgramShowsNeitherTheAddAllBarNorTheDayArrows() throws Exception {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        // The server is unreachable before the activity exists, so the program opens without fresh
        // data.
        TestHost.reachServer(false);
        menu = Robolectric.buildActivity(MenuActivity.class, chosen).setup().get();
        menu.onChildSelected(1, 0);
        ProgramFragment program = (ProgramFragment) TestHost.screen(menu);
        // Idles a second so any delayed layout has run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, program.addAllLayout.getVisibility());
        assertEquals(View.INVISIBLE, program.previousDayButton.getVisibility());
        assertEquals(View.INVISIBLE, program.nextDayButton.getVisibility());
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        // Down, a midpoint move after 20 ms and up after 40 ms at a fixed y of 100 give a short
        // fling the list reads as a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
        TestHost.idle();
    }

    @Test
    public void oneLectureIsAddedAndRemovedThroughTheAgendaPopup() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();
        Lecture lecture = lecture(program, dayKey(0), 212);

        ImageButton add = row(program, 212).findViewById(R.id.icon_add);
        ListPopupWindow popup = agendaMenu(add);
        // The popup anchors on the tapped button and has three entries; entry 1 toggles the
        // agenda.
        assertSame(add, popup.getAnchorView());
        assertEquals(3, popup.getListView().getAdapter().getCount());
        popup.performItemClick(1);
        TestHost.idle();
        assertTrue(add.isSelected());
        // The stored row is keyed by today's day key, session 21 and item 212.
        assertEquals(1, rows(AGENDA + " WHERE day = ? and sessionID = ? and itemInSessionID = ?", dayKey(0), "21", "212"));
        assertTrue(ConferenceData.getInstance().agendaItems.contains(lecture));
        // Adding also files the lecture in its session's scheduledLectures, besides the shared
        // agenda list.
        assertTrue(lecture.session.scheduledLectures.contains(lecture));

        popup = agendaMenu(add);
        // The same entry now reads as delete, since the lecture is in the agenda.
        assertEquals("DELETE FROM MY AGENDA", popup.getListView().getAdapter().getItem(1));
        popup.performItemClick(1);
        TestHost.idle();
        assertFalse(add.isSelected());
        // An empty table shows no other row was left behind.
        assertEquals(0, rows(AGENDA));
        assertFalse(ConferenceData.getInstance().agendaItems.contains(lecture));
    }

    @Test
    public void aRegisteredItemOffersOnlyTheCalendar() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();
        // The organizer's registered workshop 232 is in the shared agenda with no agenda row in
        // the database.
        Lecture workshop = lecture(program, dayKey(0), 232);
        assertTrue(ConferenceData.getInstance().agendaItems.contains(workshop));

        ImageButton add = row(program, 232).findViewById(R.id.icon_add);
        assertTrue(add.isSelected());
        ListPopupWindow popup = agendaMenu(add);
        // For a registered item the popup offers only the calendar entry.
        assertEquals(1, popup.getListView().getAdapter().getCount());
        assertEquals("ADD TO CALENDAR", popup.getListView().getAdapter().getItem(0));
    }

    @Test
    public void aWholeSessionIsAddedInTheProgramAndLeavesMyAgenda() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();
        // The header's add button acts on the whole session: today's session 21 has two lectures,
        // so two rows are stored at once.
        View header = program.programAdapter.getGroupView(0, true, null, program.programList);
        ImageButton add = header.findViewById(R.id.icon_add);
        assertFalse(add.isSelected());
        add.performClick();
        assertTrue(add.isSelected());
        assertEquals(2, rows(AGENDA + " WHERE day = ? and sessionID = ?", dayKey(0), "21"));
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());

        program.myAgendaTab.performClick();
        TestHost.idle();
        // My agenda shows session 21 with its two lectures plus the group holding workshop 232.
        assertEquals(2, program.programAdapter.getGroupCount());
        assertEquals(2, program.programAdapter.getChildrenCount(0));
        header = program.programAdapter.getGroupView(0, true, null, program.programList);
        // Removing session 21 by its header empties the table and leaves only the group with 232.
        header.findViewById(R.id.icon_add).performClick();
        assertEquals(0, rows(AGENDA));
        assertEquals(1, program.programAdapter.getGroupCount());
        assertEquals(232, ((Lecture) program.programAdapter.getChild(0, 0)).lectureId);
    }

    @Test
    public void addAllFillsTheAgendaAndDeleteAllEmptiesItButTheRegisteredItem() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();
        assertEquals(app.getString(R.string.add_all_item), program.addAllButton.getText().toString());
        program.addAllButton.performClick();
        TestHost.idle();
        // every line of the three days but the registered workshop
        assertEquals(12, rows(AGENDA));
        assertEquals(13, ConferenceData.getInstance().agendaItems.size());

        program.myAgendaTab.performClick();
        TestHost.idle();
        // On the my-agenda tab the same button reads as delete all, over the three days' groups.
        assertEquals(app.getString(R.string.delete_all_item), program.addAllButton.getText().toString());
        assertEquals(3, program.programAdapter.getGroupCount());
        program.addAllButton.performClick();
        TestHost.idle();
        assertEquals(0, rows(AGENDA));
        // Delete all leaves only the registered workshop, which has no row to remove.
        assertEquals(1, ConferenceData.getInstance().agendaItems.size());
        assertEquals(232, ConferenceData.getInstance().agendaItems.get(0).lectureId);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAgendaShowsOnlyScheduledItemsAndSaysWhenADayIsEmpty() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        HomeFragment home = openHome();
        // The my-agenda button on Home opens the program with that tab already selected, showing
        // only 232 today.
        home.myAgendaButton.performClick();
        final ProgramFragment program = (ProgramFragment) TestHost.screen(menu);
        TestHost.waitUntil(() -> program.dayAdapter != null);
        TestHost.idle();
        assertTrue(program.myAgendaTab.isSelected());
        assertEquals(1, program.programAdapter.getGroupCount());
        assertEquals(1, program.programAdapter.getChildrenCount(0));
        assertEquals(232, ((Lecture) program.programAdapter.getChild(0, 0)).lectureId);

        // DayAdapter keeps its listener statically; calling it with a key and index does what
        // tapping that day does.
        DayAdapter.selectionListener.daySelected(dayKey(1), 2);
        TestHost.idle();
        // Tomorrow has nothing scheduled, so no groups are shown and the empty view shows the
        // my-agenda text.
        assertEquals(0, program.programAdapter.getGroupCount());
        TextView empty = program.rootView.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.empty_text_my_agenda), empty.getText().toString());
    }

    @Test
    public void aReminderSetsTheAlarmAndTheFiredAlarmPostsTheNotification() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();
        DayAdapter.selectionListener.daySelected(dayKey(1), 2);
        TestHost.idle();
        Lecture closing = lecture(program, dayKey(1), 311);
        ImageButton clock = row(program, 311).findViewById(R.id.icon_clock);
        clock.performClick();
        assertTrue(clock.isSelected());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm fires 15 minutes before the start: 15 * 60 * 1000 = 900000 ms earlier.
        assertEquals(closing.startDate.getTime() - 15 * 60 * 1000, alarm.getTriggerAtMs());
        // The reminder row keeps the title, the start time in milliseconds as text, the day key
        // and the session and item ids.
        assertEquals(1, rows(REMINDERS + " WHERE title = ? and date = ? and day = ? and sessionID = 31 and itemInSessionID = 311",
                "Where rotorcraft go next", String.valueOf(closing.startDate.getTime()), dayKey(1)));
        assertTrue(ConferenceData.getInstance().reminderLectures.contains(closing));
        // A second reminder, on 312, so removing 311 later still leaves one alarm.
        row(program, 312).findViewById(R.id.icon_clock).performClick();

        program.reminderTab.performClick();
        TestHost.idle();
        assertEquals(View.VISIBLE, program.remindersText.getVisibility());
        // The reminders tab groups both reminders under one session, with the closing lecture
        // first.
        assertEquals(2, program.programAdapter.getChildrenCount(0));
        assertEquals(closing, program.programAdapter.getChild(0, 0));

        // Clearing earlier started services makes the next one the service the fired alarm
        // started.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        // Running NotifyService with that intent posts one notification with the lecture's title
        // as its text.
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Reminder", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Where rotorcraft go next", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // A fresh row reflects the stored state; the reminder is still on after the alarm fired.
        clock = row(program, 311).findViewById(R.id.icon_clock);
        assertTrue(clock.isSelected());
        clock.performClick();
        assertFalse(clock.isSelected());
        // Only 312's reminder remains; the lecture loses its entry and leaves the shared reminder
        // list.
        assertEquals(1, rows(REMINDERS));
        assertNull(closing.entry);
        assertFalse(ConferenceData.getInstance().reminderLectures.contains(closing));
        // the list drops the removed row at once: its group and the one reminder left
        assertEquals(2, program.programList.getCount());

        // removing the last reminder cancels its alarm and says the list is empty
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Removing the last reminder leaves no scheduled alarm, and the empty view shows the
        // reminders text.
        row(program, 312).findViewById(R.id.icon_clock).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(app.getString(R.string.empty_text_reminders), TestHost.text(program.rootView, android.R.id.empty));
    }

    @Test
    public void addToCalendarStartsTheInsertWithTheLecturesDetails() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();
        DayAdapter.selectionListener.daySelected(dayKey(-1), 0);
        TestHost.idle();
        Lecture keynote = lecture(program, dayKey(-1), 111);
        // Popup entry 0 adds to the calendar; it starts the calendar insert and changes no agenda
        // row.
        agendaMenu(row(program, 111).findViewById(R.id.icon_add)).performItemClick(0);

        Intent insert = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, insert.getAction());
        assertEquals("vnd.android.cursor.item/event", insert.getType());
        assertEquals("Keynote: modelling the rotor wake", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The raw offset difference ignores daylight saving; with a default zone of UTC it is
        // Jerusalem's two hours, 7200000 ms, added to both times.
        long shift = TimeZone.getTimeZone("Asia/Jerusalem").getRawOffset() - TimeZone.getDefault().getRawOffset();
        assertEquals(keynote.startDate.getTime() + shift, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(keynote.endDate.getTime() + shift, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Hall A", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Ada Keller", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals(0, rows(AGENDA));
    }

    private ItemDetailFragment openDetails(int lectureId) {
        ProgramFragment program = openProgram();
        // Yesterday holds the keynote, 111, which the details tests open through its more-info
        // button.
        DayAdapter.selectionListener.daySelected(dayKey(-1), 0);
        TestHost.idle();
        row(program, lectureId).findViewById(R.id.btn_more_info).performClick();
        ItemDetailFragment details = (ItemDetailFragment) TestHost.screen(menu);
        TestHost.idle();
        return details;
    }

    @Test
    public void itemDetailsShowTheLectureAndNavigateToItsPlaceAndSpeaker() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        // With the Waze package installed, the navigation chooser shows the Waze button too.
        TestHost.installPackage("com.waze");
        ItemDetailFragment details = openDetails(111);

        String day = LocalDate.now(JERUSALEM).minusDays(1).format(DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.ENGLISH));
        // Time range then the day in MMM dd yyyy, from 09:00 to 09:45 yesterday.
        assertEquals("09:00 - 09:45 " + day, details.dateView.getText().toString());
        assertEquals("Keynote: modelling the rotor wake", details.detailsView.getText().toString());
        assertEquals("Location: Hall A", details.locationView.getText().toString());
        assertEquals("Ada Keller", details.nameView.getText().toString());
        assertFalse(details.agendaButton.isSelected());
        assertFalse(details.reminderButton.isSelected());

        details.locationButton.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.wazeDialogButton).getVisibility());
        chooser.findViewById(R.id.googleDialogButton).performClick();
        // The Google button starts a navigation intent to the venue's coordinates.
        assertEquals("google.navigation:q=32.794,34.9896", shadowOf(menu).getNextStartedActivity().getDataString());

        details.speakerLayout.performClick();
        TestHost.waitUntil(() -> TestHost.screen(menu) instanceof SpeakerFragment);
        // The speaker screen gets the lecturer as a serializable argument under "Lecturer".
        assertEquals("Prof. Ada Keller", ((Speaker) TestHost.screen(menu).getArguments().getSerializable("Lecturer")).name);
    }

    @Test
    public void itemDetailsToggleTheAgendaAndTheReminder() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ItemDetailFragment details = openDetails(111);

        // The details screen uses the same popup, and entry 1 adds then removes the agenda item.
        agendaMenu(details.agendaButton).performItemClick(1);
        assertTrue(details.agendaButton.isSelected());
        assertEquals(1, rows(AGENDA + " WHERE itemInSessionID = 111"));
        agendaMenu(details.agendaButton).performItemClick(1);
        assertFalse(details.agendaButton.isSelected());
        assertEquals(0, rows(AGENDA));

        details.reminderButton.performClick();
        assertTrue(details.reminderButton.isSelected());
        assertEquals(1, rows(REMINDERS));
        // Adding a reminder confirms with the success toast; a second tap removes the row.
        assertEquals(app.getString(R.string.success_alert_added), ShadowToast.getTextOfLatestToast());
        details.reminderButton.performClick();
        assertFalse(details.reminderButton.isSelected());
        assertEquals(0, rows(REMINDERS));
    }

    @Test
    public void theAbstractLinkOpensThePdfViewerOnThatAbstract() {
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ItemDetailFragment details = openDetails(111);
        assertEquals(View.VISIBLE, details.abstractLayout.getVisibility());

        details.abstractLayout.performClick();
        Fragment viewer = TestHost.screen(menu);
        assertTrue(viewer instanceof PdfViewerFragment);
        WebView web = viewer.getView().findViewById(R.id.pdfWebView);
        // The viewer loads a page whose url parameter is the encoded abstract address on the test
        // server.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("url=" + Uri.encode(TestHost.origin + "/files/abstract-111.pdf")));
    }

    @Test
    public void cancelInTheAgendaPopupOfASpokenFeedbackUserChangesNothing() {
        // a screen reader runs, so the agenda popup ends with CANCEL
        TestHost.runScreenReader();
        chosen = TestHost.chooseConference("organizer", "secret1", 101);
        ProgramFragment program = openProgram();
        ImageButton add = row(program, 212).findViewById(R.id.icon_add);
        // The first popup adds 212 to the agenda, so the second one concerns removing it.
        agendaMenu(add).performItemClick(1);
        ListPopupWindow popup = agendaMenu(add);
        // With a screen reader running the popup gets a third entry, CANCEL.
        assertEquals("CANCEL", popup.getListView().getAdapter().getItem(2));
        popup.performItemClick(2);
        // Idles three seconds so any delayed work from the choice has run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The row from the first add is still there and no activity was started.
        assertEquals(1, rows(AGENDA + " WHERE itemInSessionID = 212"));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
