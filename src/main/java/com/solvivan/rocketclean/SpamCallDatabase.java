/*
 * SQLite helper for CallAssistant.db at version 1. It creates the SpamCallInfo table, keyed by
 * phone number, with a spam flag and a count of how often the number was marked as spam.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class SpamCallDatabase extends DatabaseHelperBase {
    public SpamCallDatabase(Context context) {
        super(context, "CallAssistant.db", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS makes a repeated create harmless, and the tel_num key allows only one row
        // per number.
        String string = "CREATE TABLE IF NOT EXISTS SpamCallInfo (tel_num TEXT NOT NULL PRIMARY KEY, is_spam TEXT, mark_spam_count INTEGER)";
        database.execSQL(string);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
