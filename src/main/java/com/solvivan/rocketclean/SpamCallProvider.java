/*
 * Exposes the SpamCallInfo table of SpamCallDatabase at one uri, whose authority is the package
 * name plus .callassistant and whose path is SpamCallInfo. Query, insert and delete act on the
 * table only when the uri matches that code, and they swallow database exceptions, giving null or
 * 0. update always returns -1 and getType returns null.
 */
package com.solvivan.rocketclean;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class SpamCallProvider extends ContentProvider {
    private SpamCallDatabase database;
    private UriMatcher uriMatcher;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = 0;
        switch (this.uriMatcher.match(uri)) {
            // Any uri other than the table uri deletes nothing and returns 0.
            default: {
                return 0;
            }
            case 1: {
                try {
                    n = this.database.getWritableDatabase().delete("SpamCallInfo", selection, selectionArgs);
                } catch (Exception exception) {
                    // Database errors are reported as nothing deleted.
                }
                return n;
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri result;
        result = null;
        switch (this.uriMatcher.match(uri)) {
            case 1: {
                try {
                    // tel_num is the primary key, so inserting a known number replaces its row
                    // instead of failing. On failure replace returns -1, which is reported as a
                    // null uri.
                    long rowId = this.database.getWritableDatabase().replace("SpamCallInfo", null, contentValues);
                    if (rowId != -1) {
                        result = ContentUris.withAppendedId(uri, rowId);
                    }
                } catch (Exception exception) {
                    // Database errors are reported as a null uri.
                }
                return result;
            }
            default: {
                return result;
            }
        }
    }

    @Override
    public boolean onCreate() {
        // The root uri gets -1, the same value UriMatcher returns for unregistered uris, so both
        // reach the default branches.
        this.uriMatcher = new UriMatcher(-1);
        // Registers code 1, the only code handled by each method's case 1.
        this.uriMatcher.addURI(AppContext.getContext().getPackageName() + ".callassistant", "SpamCallInfo", 1);
        this.database = new SpamCallDatabase(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        cursor = null;
        switch (this.uriMatcher.match(uri)) {
            default:
                return null;
            case 1: {
                try {
                    // A null projection returns all columns, and a null sortOrder leaves the order
                    // to SQLite.
                    cursor = this.database.getWritableDatabase().query("SpamCallInfo", projection, selection, selectionArgs, null, null, sortOrder);
                } catch (Exception exception) {
                    // Database errors are reported as a null cursor.
                }
                return cursor;
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return -1;
    }
}
