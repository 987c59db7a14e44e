/*
 * Manages lecture reminders. Scheduling asks the app's schedule service for an alert 15 minutes
 * before the lecture, stores a row in ReminderTable and adds the lecture to ConferenceData's
 * reminderLectures. Cancelling removes the shown notification, the scheduled alert, the row and
 * the list entry. A non-null lecture.entry marks that a reminder exists, and scheduleReminder
 * calls cancelReminder first, so scheduling again replaces the old reminder. queryReminders reads
 * rows back as LectureEntry objects. Two general helpers sit alongside: a null-checked byte copy
 * and a KClass-to-boxed-Class lookup.
 */
package app.util.collect;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;

import app.agenda.AgendaDatabaseHelper;
import app.agenda.ConferenceData;
import app.conference.model.Lecture;
import app.conference.model.LectureEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import evrotor.conferences.managers.MyApplication;

/**
 * Utility class to abstract access to reminders store.
 */
public class  ReminderManager  {
    /**
     * Order matters: cancel the old reminder, schedule the alert, set entry, write the row, then
     * add to reminderLectures.
     */
    public static void scheduleReminder(Lecture lecture) {
        // Any existing reminder is torn down first: its notification, alarm, stored row and reminderLectures
        // entry, and entry is cleared.
        cancelReminder(lecture);

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        // Alert 15 minutes (field 12 = MINUTE) before the lecture starts
        Calendar alertTime = Calendar.getInstance();
        alertTime.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        alertTime.setTime(lecture.startDate);
        alertTime.add(Calendar.MINUTE, -15);

        // Example: a lecture starting at 10:00 gives an alert at 09:45, and that instant is what
        // scheduleNotification receives.
        Date date = alertTime.getTime();
        // The alert instant goes to the scheduler in epoch milliseconds.
        long timeInMillis = alertTime.getTimeInMillis();

        MyApplication.scheduleServiceManager.scheduleNotification(timeInMillis, lecture);

        // A new entry marks the lecture as reminded, so a later cancelReminder call does its
        // cleanup.
        lecture.entry = new LectureEntry(lecture);

        AgendaDatabaseHelper databaseHelper = new AgendaDatabaseHelper(MyApplication.appContext);
        ContentValues contentValues = new ContentValues();

        // The three key columns day, sessionID and itemInSessionID are the ones deleteReminder
        // matches on. The date column stores the lecture start in epoch milliseconds, not the
        // alert time.
        contentValues.put("day", lecture.session.day);
        contentValues.put("sessionID", lecture.sessionId);
        contentValues.put("itemInSessionID", lecture.lectureId);
        contentValues.put("title", lecture.details);
        contentValues.put("date", (lecture.startDate).getTime());

        try {
            // endTransaction in finally commits only if setTransactionSuccessful was reached;
            // otherwise the insert is rolled back.
            databaseHelper.open();
            databaseHelper.database.beginTransaction();
            databaseHelper.database.insert("ReminderTable", null, contentValues);
            databaseHelper.database.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            databaseHelper.database.endTransaction();
        }

        databaseHelper.close();
        // The lecture is added to reminderLectures even when the insert threw, because the
        // exception is caught above.
        ConferenceData.getInstance().reminderLectures.add(lecture);
    }

    /**
     * Both arrays are null-checked first. System.arraycopy then throws IndexOutOfBoundsException
     * when a position or length falls outside either array, and copies nothing when length is 0.
     */
    public static final void copyBytes(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        if (src == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(src, "src");
            throw null;
        }
        if (dest == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dest, "dest");
            throw null;
        }
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * Removes the stored row for one entry. The database is opened before the try block, and the
     * transaction is rolled back if the delete throws.
     */
    public static void deleteReminder(LectureEntry entry) {
        AgendaDatabaseHelper databaseHelper = new AgendaDatabaseHelper(MyApplication.appContext);
        databaseHelper.open();

        try {
            databaseHelper.database.beginTransaction();
            // The day, sessionId and lectureId values are bound as strings through String.valueOf,
            // in the same order as the three placeholders.
            databaseHelper.database.delete(
                    "ReminderTable",
                    "day = ? and sessionID = ? and itemInSessionID = ?",
                    new String[]{String.valueOf(entry.day),
                            String.valueOf(entry.sessionId),
                            String.valueOf(entry.lectureId)});
            databaseHelper.database.setTransactionSuccessful();
        } catch (Exception unused) {
        } finally {
            databaseHelper.database.endTransaction();
        }

        databaseHelper.close();
    }

    /**
     * Does nothing when the lecture has no entry; otherwise removes the notification, alarm,
     * stored row and reminderLectures entry, then clears entry.
     */
    public static void cancelReminder(Lecture lecture) {
        if (lecture.entry != null) {
            ((NotificationManager) MyApplication.appContext.getSystemService("notification"))
                    .cancel(lecture.entry.lectureId);
            MyApplication.scheduleServiceManager.cancelNotification(lecture.entry.lectureId);
            deleteReminder(lecture.entry);
            // Clearing entry makes a second cancelReminder call on this lecture do nothing.
            lecture.entry = null;
            ConferenceData.getInstance().reminderLectures.remove(lecture);
        }
    }

    /**
     * Returns the Java [Class] instance corresponding to the specified [KClass].
     *
     * If the specified class represents a primitive type (such as `Int`), the returned [Class]
     * corresponds to its boxed representation (such as `java.lang.Integer`).
     */
    public static final <T> Class<T> javaObjectType(kotlin.reflect.KClass<T> kClass) {
        if (kClass == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(kClass, "$this$javaObjectType");
            throw null;
        } else {
            // kClass must be a ClassReference, or this cast throws ClassCastException.
            Class clazz = ((kotlin.jvm.internal.ClassReference) kClass).getJClass();
            if (!clazz.isPrimitive()) {
                return clazz;
            }

            String name = clazz.getName();
            // Example: int.class has the name "int" and maps to Integer.class. A non-primitive
            // class returned earlier, unchanged.
            switch (name) {
                case "double":
                    clazz = Double.class;
                    break;
                case "int":
                    clazz = Integer.class;
                    break;
                case "byte":
                    clazz = Byte.class;
                    break;
                case "char":
                    clazz = Character.class;
                    break;
                case "long":
                    clazz = Long.class;
                    break;
                case "void":
                    clazz = Void.class;
                    break;
                case "boolean":
                    clazz = Boolean.class;
                    break;
                case "float":
                    clazz = Float.class;
                    break;
                case "short":
                    clazz = Short.class;
                    break;
                default:
                    break;
            }
            return clazz;
        }
    }

    /**
     * Returns every stored reminder for one day and session. If an exception is thrown, the rows
     * read before it are still returned.
     */
    public static ArrayList<LectureEntry> queryReminders(String day, int sessionId) {
        AgendaDatabaseHelper databaseHelper = new AgendaDatabaseHelper(MyApplication.appContext);
        ArrayList<LectureEntry> entries = new ArrayList<>();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ");
        builder.append("ReminderTable");
        builder.append(" WHERE ");
        builder.append("day");
        builder.append(" = ");
        builder.append("?");
        builder.append(" and ");
        builder.append("sessionID");
        builder.append(" = ");
        builder.append("?");
        // Builds "SELECT * FROM ReminderTable WHERE day = ? and sessionID = ?"; day binds to day
        // and sessionId to sessionID.
        String query = builder.toString();
        databaseHelper.open();

        try {
            databaseHelper.database.beginTransaction();
            Cursor cursor = databaseHelper.database.rawQuery(query, new String[]{day, String.valueOf(sessionId)});
            // moveToFirst is false when there are no rows, so the list comes back empty.
            if (cursor.moveToFirst()) {
                do {
                    LectureEntry entry = new LectureEntry(cursor);
                    entries.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The read runs inside a transaction, which is marked successful only after the cursor
            // is closed.
            databaseHelper.database.setTransactionSuccessful();
        } catch (Exception unused) {
        } finally {
            databaseHelper.database.endTransaction();
        }

        databaseHelper.close();
        return entries;
    }
}
