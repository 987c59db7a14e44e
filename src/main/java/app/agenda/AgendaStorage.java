/*
 * Keeps the user's agenda in three places in step: rows in ItemInAgendaTable, each session's
 * scheduledLectures list, and the shared ConferenceData agendaItems list. A lecture counts as
 * scheduled while its lectureRef is non-null. addToAgenda and removeFromAgenda change all three
 * inside one database transaction. queryBySession reads a session's saved rows back as LectureRef
 * objects. showAgendaMenu builds a popup whose choices depend on whether the lecture is scheduled
 * or is a program item, and its click listener opens the calendar editor, toggles the agenda
 * through the caller's listener, or does both.
 */
package app.agenda;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.adapter.PopupAdapter;
import app.listener.ItemActionListener;
import app.conference.model.Lecture;
import app.conference.model.LectureRef;
import app.conference.model.Session;
import app.util.DateFormatter;

import evrotor.conferences.managers.MyApplication;

public class AgendaStorage {

	public AgendaStorage() {
	}

	public static void addToAgenda(Lecture lecture) {
		AgendaDatabaseHelper dbhelper = new AgendaDatabaseHelper(MyApplication.appContext);
		// Only a lecture that is not yet scheduled and is not a program item is stored; for any
		// other lecture the call does nothing.
		if (lecture.lectureRef == null && lecture.programItem == null) {
			ContentValues values = new ContentValues();
			values.put("day", lecture.session.day); 
			values.put("sessionID", lecture.sessionId);
			values.put("itemInSessionID", lecture.lectureId);
			try {
				dbhelper.open();
				// The insert and the in-memory changes share one transaction: if any step throws,
				// the exception is swallowed and endTransaction rolls back the insert, but list
				// changes already made before the throw stay in place.
				dbhelper.database.beginTransaction();
				dbhelper.database.insert("ItemInAgendaTable", null, values);
				LectureRef ref = new LectureRef(lecture);
				lecture.session.scheduledLectures.add(lecture);
				lecture.lectureRef = ref;
				ConferenceData.getInstance().agendaItems.add(lecture);
				dbhelper.database.setTransactionSuccessful();
			} catch (Exception e) {
				// do nothing
			} finally {
				dbhelper.database.endTransaction();
			}
			dbhelper.closeDatabase();
		}
	}

	public static void removeFromAgenda(Lecture lecture) {
		// Program items are never written to the table, so they are skipped. This method does not
		// check lectureRef, so for an unscheduled lecture the delete matches no rows and the
		// removals find nothing.
		if (lecture.programItem == null) {
			AgendaDatabaseHelper dbhelper = new AgendaDatabaseHelper(MyApplication.appContext);
			dbhelper.open();
			try {
				dbhelper.database.beginTransaction();
				// The three bound values must match the keys addToAgenda wrote, or no row is
				// deleted.
				dbhelper.database.delete("ItemInAgendaTable", "day = ? and sessionID = ? and itemInSessionID = ?",
						new String[] {String.valueOf(lecture.session.day),
								String.valueOf(lecture.sessionId), String.valueOf(lecture.lectureId)});

				lecture.lectureRef = null;
				lecture.session.scheduledLectures.remove(lecture);
				ConferenceData.getInstance().agendaItems.remove(lecture);
				dbhelper.database.setTransactionSuccessful();
			} catch (Exception e) {
				//do nothing
			} finally {
				dbhelper.database.endTransaction();
			}
			dbhelper.closeDatabase();
		}
	}

	/**
	 * Returns an empty list if no rows match or the query fails.
	 */
	public static ArrayList<LectureRef> queryBySession(String day, int sessionId) {
		AgendaDatabaseHelper dbhelper = new AgendaDatabaseHelper(MyApplication.appContext);
		ArrayList<LectureRef> refs = new ArrayList<LectureRef>();
		// Day and session id are bound as parameters instead of being joined into the SQL text;
		// the transaction here wraps a read only.
		String query = "SELECT * FROM " + "ItemInAgendaTable" + " WHERE " + "day" +
				" = ?" + " and " + "sessionID" + " = ?";
		dbhelper.open();
		try {
			dbhelper.database.beginTransaction();
			Cursor cursor = dbhelper.database.rawQuery(query,
					new String[] {String.valueOf(day), String.valueOf(sessionId)});
			// moveToFirst returns false on an empty result, so the do-while runs only when at
			// least one row exists; each LectureRef is built from the cursor's current row.
			if (cursor.moveToFirst()) {
				do {
					refs.add(new LectureRef(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbhelper.database.setTransactionSuccessful();
		} catch (Exception e) {
			// do nothing
		} finally {
			dbhelper.database.endTransaction();
		}
		dbhelper.closeDatabase();
		return refs;
	}


	/**
	 * Sorts the session's list in place, earliest start time first.
	 */
	public static void sortSessions(Session session) {
		Collections.sort(session.scheduledLectures, new AgendaItemComparator());
	}

	public static void showAgendaMenu(ItemActionListener listener, 
			Lecture lecture, Activity activity, ImageButton button) {
		// menuItems starts empty so toArray allocates an array sized to items. In the unscheduled
		// branch the three-entry array is reused only while items still has three entries; adding
		// CANCEL forces a new four-entry array.
		String[] menuItems = {};
		List<String> items = null;
		// Entry order: a scheduled lecture gets calendar then delete; a program item gets calendar
		// only; any other lecture gets calendar, add, both. onItemClick dispatches on these
		// positions.
		if (lecture.programItem != null || lecture.lectureRef != null) {
			if (lecture.programItem == null) {
				items = new ArrayList<String>(Arrays.asList(
					"ADD TO CALENDAR", "DELETE FROM MY AGENDA"));
				
			} else {
				items = new ArrayList<String>(Arrays.asList(
					"ADD TO CALENDAR"));
			}
		} else {
			items = new ArrayList<String>(Arrays.asList(
					"ADD TO CALENDAR", "ADD TO MY AGENDA", "BOTH"));
			menuItems = new String[] {"ADD TO CALENDAR", "ADD TO MY AGENDA", "BOTH"};
		}
		// CANCEL is always appended last, so its position is 1, 2 or 3 depending on the menu.
		if (SystemUtil.isAccessibilityServiceRunning()) {
			items.add("CANCEL");
		}
		menuItems = items.toArray(menuItems);
		AgendaMenuClickListener clickListener =
				new AgendaMenuClickListener(activity, lecture, listener, button,
						new ListPopupWindow(MyApplication.appContext));
		clickListener.window.setAdapter(new PopupAdapter(MyApplication.appContext, 
				menuItems));
		clickListener.window.setAnchorView(button);
		// Content width is the adapter's measured width plus 20 pixels, measured on a second
		// adapter built from the same entries.
		clickListener.window.setContentWidth(DateFormatter.measureWidth(
                new PopupAdapter(MyApplication.appContext, menuItems), MyApplication.appContext) + 20);
		clickListener.window.setModal(true);
		clickListener.window.setOnItemClickListener(clickListener);
		clickListener.window.show();
	}

	public static class AgendaMenuClickListener implements AdapterView.OnItemClickListener {

		public final Activity activity;
		public final Lecture lecture;
		public final ItemActionListener actionListener;
		public final ImageButton button;
		public final ListPopupWindow window;

		public AgendaMenuClickListener(Activity activity, Lecture lecture,
				ItemActionListener listener, ImageButton button, ListPopupWindow window) {
			this.activity = activity;
			this.lecture = lecture;
			this.actionListener = listener;
			this.button = button;
			this.window = window;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// CANCEL is matched by its text first because its position varies; in the delete menu
			// it sits at position 2, and this check stops it from being taken as BOTH.
			if ("CANCEL".equals(parent.getItemAtPosition(position))) {
				// CANCEL only dismisses the popup
			} else if (position == 0) {
				// Position 0 is ADD TO CALENDAR in every menu.
				CalendarEventHelper.addToCalendar(activity, lecture,
						1234);
			} else if (position == 1) {
				// Position 1 is ADD TO MY AGENDA or DELETE FROM MY AGENDA; the caller's
				// toggleAgenda decides which applies.
				actionListener.toggleAgenda(button, lecture);
			} else if (position == 2) {
				// BOTH toggles the agenda at once; the calendar editor opens 2000 ms later on the
				// main thread.
				actionListener.toggleAgenda(button, lecture);
				// delay the calendar part by 2 seconds
				new Handler(Looper.getMainLooper()).postDelayed(new DelayedCalendarAction(this), 2000);
			}
			// Every choice, CANCEL included, closes the popup.
			window.dismiss();
		}
		
		/**
		 * Adds the listener's lecture to the calendar when run.
		 */
		public static class DelayedCalendarAction implements Runnable {
			/**
			 * Kept so the delayed run can read the listener's activity and lecture.
			 */
			public final AgendaMenuClickListener listener;

			public DelayedCalendarAction(AgendaMenuClickListener listener) {
				this.listener = listener;
			}


			@Override
			public void run() {
				CalendarEventHelper.addToCalendar(listener.activity, listener.lecture,
						1234);				
			}
		}
	}

    public static class AgendaItemComparator implements Comparator<Lecture> {

		public int compare(Lecture lhs, Lecture rhs) {
            // Ascending by start date; a lecture with a null startDate throws NullPointerException
            // here.
            return lhs.startDate.compareTo(rhs.startDate);
		}
	}
}
