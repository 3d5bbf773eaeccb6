package com.solvivan.rocketclean;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store of the notifications the organizer blocked: one table of records, with change
 * notifications on getContentUri. The listener inserts through addNotification; the detail screen
 * reads with queryNotifications and deletes through the content resolver ("id=?" or "id IN(...)").
 */
public class NotificationOrganizerProvider extends ContentProvider {
    static final String TABLE = "blocked_notifications";
    static final String COLUMN_ID = "id";
    static final String COLUMN_PACKAGE_NAME = "package_name";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_TEXT = "text";
    static final String COLUMN_POST_TIME = "post_time";

    /**
     * Broadcast asking the organizer bar notification to show itself highlighted.
     */
    public static final String ACTION_HIGHLIGHT_ORGANIZER_BAR = "notification_organizer.ACTION_HIGHLIGHT_BAR";

    /**
     * Content intents of records added in this process, by record id.
     */
    private static final Map<Long, PendingIntent> contentIntents = new ConcurrentHashMap<>();

    private DatabaseHelper databaseHelper;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".notification_organizer/" + TABLE);
    }

    /**
     * Returns every stored record, newest first when newestFirst is set, else oldest first.
     * Errors give an empty list.
     */
    public static List<NotificationRecord> queryNotifications(boolean newestFirst) {
        Context context = AppContext.getContext();
        List<NotificationRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getContentUri(context), null, null, null,
                    COLUMN_POST_TIME + (newestFirst ? " DESC" : " ASC"));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    NotificationRecord record = NotificationRecord.fromCursor(cursor);
                    record.contentIntent = contentIntents.get(record.id);
                    records.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * Number of blocked notifications kept now.
     */
    public static int getBlockedCount() {
        return queryNotifications(true).size();
    }

    /**
     * Packages with blocked notifications, each once, the one with the newest notification first.
     */
    public static List<String> getBlockedPackages() {
        List<String> packages = new ArrayList<>();
        for (NotificationRecord record : queryNotifications(true)) {
            if (!packages.contains(record.packageName)) {
                packages.add(record.packageName);
            }
        }
        return packages;
    }

    /**
     * Post time of the oldest blocked notification kept, or 0 when there is none.
     */
    public static long getOldestPostTime() {
        List<NotificationRecord> records = queryNotifications(false);
        return records.isEmpty() ? 0L : records.get(0).postTime;
    }

    /**
     * Stores a blocked notification and returns its id, or -1 on failure.
     */
    public static long addNotification(NotificationRecord record) {
        Context context = AppContext.getContext();
        try {
            Uri uri = context.getContentResolver().insert(getContentUri(context), record.toContentValues());
            if (uri == null) {
                return -1;
            }
            record.id = ContentUris.parseId(uri);
            if (record.contentIntent != null) {
                contentIntents.put(record.id, record.contentIntent);
            }
            return record.id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Asks the organizer bar in the notification shade to highlight itself, used while the shade
     * is opened over the guide.
     */
    public static void highlightOrganizerBar() {
        Context context = AppContext.getContext();
        context.sendBroadcast(new Intent(ACTION_HIGHLIGHT_ORGANIZER_BAR).setPackage(context.getPackageName()));
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), getContentUri(getContext()));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + getContext().getPackageName() + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = databaseHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(getContentUri(getContext()), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (selection == null) {
            contentIntents.clear();
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(getContentUri(getContext()), null);
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "notification_organizer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_PACKAGE_NAME + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_TEXT + " TEXT, "
                    + COLUMN_POST_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
