/*
 * Opens the system calendar's event editor, filled in from a lecture, with an ACTION_EDIT intent
 * for an event item. The title is the lecture's HTML details turned into plain text. Start and end
 * times are shifted to the fixed conference zone. Location and lecturer are added only when they
 * are non-empty.
 */
package app.agenda;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Html;

import java.util.Calendar;
import java.util.TimeZone;

import app.conference.model.Lecture;

public class CalendarEventHelper {

	public static void addToCalendar(Activity activity, Lecture lecture, int requestCode) {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = TimeZone.getTimeZone("Asia/Jerusalem");
		// Raw offsets ignore daylight saving. For example, if the device zone's raw offset is
		// UTC+1 and the fixed zone's is UTC+2, offset is 3,600,000 ms, and that amount is added to
		// both times.
		int offset = tz.getRawOffset() - cal.getTimeZone().getRawOffset();
        Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(Events.TITLE, Html.fromHtml(lecture.details).toString());
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, lecture.startDate.getTime() + offset);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, lecture.endDate.getTime() + offset);
        String location = lecture.locationTitle;
		if (location != null && location.length() > 0) {
            intent.putExtra(Events.EVENT_LOCATION, lecture.locationTitle);
		}
        String description = lecture.lecturer;
		if (description != null && description.length() > 0) {
			intent.putExtra(Events.DESCRIPTION, lecture.lecturer);
		}
		// The request code comes back to the activity's onActivityResult when the editor closes.
		activity.startActivityForResult(intent, requestCode);
	}
}
