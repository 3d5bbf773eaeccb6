/*
 * Maps one row of the organizer's blocked-notification table to an object and back. The provider's
 * query path builds records with fromCursor, and addNotification writes one through
 * toContentValues, then stores the id taken from the inserted row's URI back into the record.
 * Fields are public and left unchecked, so null strings go into the table as NULL.
 */
package com.solvivan.rocketclean;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.database.Cursor;

/**
 * A notification the organizer took away from the status bar, as kept by
 * NotificationOrganizerProvider. contentIntent cannot be stored in the table, so it is only known
 * in the process that recorded it.
 */
public final class NotificationRecord {
    /**
     * Zero until addNotification sets it from the insert's URI or fromCursor reads it from the
     * table.
     */
    public long id;
    public String packageName;
    public String title;
    public String text;
    public long postTime;
    public PendingIntent contentIntent;

    public NotificationRecord() {
    }

    public NotificationRecord(String packageName, String title, String text, long postTime, PendingIntent contentIntent) {
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.postTime = postTime;
        this.contentIntent = contentIntent;
    }

    /**
     * Columns are looked up by name, so a projection lacking any of the five throws
     * IllegalArgumentException instead of leaving a field at its default.
     */
    static NotificationRecord fromCursor(Cursor cursor) {
        NotificationRecord record = new NotificationRecord();
        record.id = cursor.getLong(cursor.getColumnIndexOrThrow(NotificationOrganizerProvider.COLUMN_ID));
        record.packageName = cursor.getString(cursor.getColumnIndexOrThrow(NotificationOrganizerProvider.COLUMN_PACKAGE_NAME));
        record.title = cursor.getString(cursor.getColumnIndexOrThrow(NotificationOrganizerProvider.COLUMN_TITLE));
        record.text = cursor.getString(cursor.getColumnIndexOrThrow(NotificationOrganizerProvider.COLUMN_TEXT));
        record.postTime = cursor.getLong(cursor.getColumnIndexOrThrow(NotificationOrganizerProvider.COLUMN_POST_TIME));
        return record;
    }

    /**
     * id and contentIntent are left out: the table's AUTOINCREMENT key assigns the id, and a
     * PendingIntent has no column.
     */
    final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(NotificationOrganizerProvider.COLUMN_PACKAGE_NAME, packageName);
        values.put(NotificationOrganizerProvider.COLUMN_TITLE, title);
        values.put(NotificationOrganizerProvider.COLUMN_TEXT, text);
        values.put(NotificationOrganizerProvider.COLUMN_POST_TIME, postTime);
        return values;
    }
}
