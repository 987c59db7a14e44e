/*
 * Records a lecture's day, session id and lecture id, built either from a database cursor row or
 * from a Lecture.
 */
package app.conference.model;

import android.database.Cursor;

import java.io.Serializable;

public class LectureEntry implements Serializable{
	public String day;
	public int sessionId;
	public int lectureId;

	/**
	 * Columns 1, 3 and 4 must hold integer text, or parsing throws NumberFormatException; column 2
	 * is the day.
	 */
	public LectureEntry(Cursor cursor) {
		cursor.getString(0);
		long ts = Long.parseLong(cursor.getString(1));
		day = cursor.getString(2);
		sessionId = Integer.parseInt(cursor.getString(3));
		lectureId = Integer.parseInt(cursor.getString(4));
	}

	public LectureEntry(Lecture lecture) {
		long ts = lecture.startDate.getTime();
		this.day = lecture.session.day;
		this.sessionId = lecture.sessionId;
		this.lectureId = lecture.lectureId;
	}
}
