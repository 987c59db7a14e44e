/*
 * Stores agenda picks in a version-1 SQLite database with two tables; ItemInAgendaTable keys each
 * pick by day, session id and item id. Callers call open() before using the database field and
 * closeDatabase() afterwards. A version bump runs onUpgrade, which drops both tables and recreates
 * them empty, so saved rows do not survive it.
 */
package app.agenda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AgendaDatabaseHelper extends SQLiteOpenHelper {
    public static final int FLAGS = 0;
    private static final String DATABASE_NAME = "ConferencesManager";
    private static final int DATABASE_VERSION = 1;
    /**
     * Null until open() assigns it, so calling closeDatabase() before open() throws
     * NullPointerException.
     */
    public SQLiteDatabase database;

    public AgendaDatabaseHelper(Context context){

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void closeDatabase(){
        if (database.isOpen()) {
            database.close();
        }
    }

    public void open()
    {
        getWritableDatabase();
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE ReminderTable(title TEXT,date LONG,day TEXT,sessionID INTEGER,itemInSessionID INTEGER )");
        db.execSQL("CREATE TABLE ItemInAgendaTable(day TEXT,sessionID INTEGER,itemInSessionID INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ReminderTable");
        db.execSQL("DROP TABLE IF EXISTS ItemInAgendaTable");
        onCreate(db);
    }

}
