/*
 * Refers to a lecture by its id, built either from a cursor row or from a Lecture.
 */
package app.conference.model;

import android.database.Cursor;

import java.io.Serializable;

public class LectureRef implements Serializable{
	public int id;

	/**
	 * Columns 1 and 2 must hold integer text; column 2 is the id.
	 */
	public LectureRef(Cursor cursor) {
		String day = cursor.getString(0);
		int sessionId = Integer.parseInt(cursor.getString(1));
		id = Integer.parseInt(cursor.getString(2));
	}

	public LectureRef(Lecture lecture) {
		String day = lecture.session.day;
		this.id = lecture.lectureId;
	}
}
