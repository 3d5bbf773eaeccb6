package com.solvivan.rocketclean;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's SQLite helpers: a named database file at a version, opened with the default
 * cursor factory. Subclasses create and upgrade their tables.
 */
public abstract class DatabaseHelperBase extends SQLiteOpenHelper {

    protected DatabaseHelperBase(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
