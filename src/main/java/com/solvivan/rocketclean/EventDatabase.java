package com.solvivan.rocketclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Autopilot events waiting for upload, one row per event in TABLE_EVENTS: its id, session id,
 * whether it still needs fixing (logged before the first config fetch), its JSON and when it was
 * stored.
 */
public final class EventDatabase extends SQLiteOpenHelper {

    public EventDatabase(Context context) {
        super(context, "autopilot_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_EVENTS (`id` TEXT NOT NULL PRIMARY KEY,"
                + "`session_id` TEXT,"
                + "`need_fix` INTEGER NOT NULL,"
                + "`data` TEXT NOT NULL,"
                + "`created_at` INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
