/*
 * Process-wide SQLite helper for the ck_event.db event store. Its table pairs an auto-increment id
 * with a non-null JSON text column. The uploader reads rows in id order and deletes them by id.
 */
package com.ck.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event store: one row per event, its JSON text in "data", kept until an upload is accepted.
 */
public class CkEventDbHelper extends SQLiteOpenHelper {

    static final String TABLE = "event";
    static final String ID = "_id";
    static final String DATA = "data";

    private static CkEventDbHelper instance;

    private CkEventDbHelper(Context context) {
        // Schema version 1. onCreate runs only when the file does not exist yet, so any change to
        // the table needs a higher version number.
        super(context, "ck_event.db", null, 1);
    }

    static synchronized CkEventDbHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the shared helper never holds on to an Activity.
            instance = new CkEventDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes ids keep growing and never be reused. The uploader relies on this
        // when it deletes every id up to the last one it sent.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DATA + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
