/*
 * A content provider used as an in-memory store that other processes reach through call(). Because
 * call is synchronized, each request reads and changes the list alone. The list lives in the
 * provider instance and is never written out, so it starts empty whenever the provider's process
 * starts. Entries are matched by StatusBarNotification key, and adding a key already held replaces
 * the old entry and moves it to the end.
 */
package com.solvivan.rocketclean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

/**
 * Keeps, in its own process, the notifications that arrived while the lock screen was up, for the
 * lock screen's notification list. Reached through call(): METHOD_ADD_NOTIFICATION and
 * METHOD_REMOVE_NOTIFICATIONS take EXTRA_KEY_STATUS_BAR_NOTIFICATION, METHOD_REMOVE_ALL_NOTIFICATIONS
 * empties the list and METHOD_GET_NOTIFICATIONS returns it under EXTRA_KEY_NOTIFICATIONS, oldest
 * first. The table methods are not used.
 */
public class VitalNotificationProvider extends ContentProvider {
    static final String METHOD_ADD_NOTIFICATION = "METHOD_ADD_NOTIFICATION";
    static final String METHOD_GET_NOTIFICATIONS = "METHOD_GET_NOTIFICATIONS";
    static final String METHOD_REMOVE_NOTIFICATIONS = "METHOD_REMOVE_NOTIFICATIONS";
    static final String METHOD_REMOVE_ALL_NOTIFICATIONS = "METHOD_REMOVE_ALL_NOTIFICATIONS";
    static final String EXTRA_KEY_NOTIFICATIONS = "EXTRA_KEY_NOTIFICATIONS";
    static final String EXTRA_KEY_STATUS_BAR_NOTIFICATION = "EXTRA_KEY_STATUS_BAR_NOTIFICATION";

    /**
     * Holds at most one entry per key, ordered by when each key was last added.
     */
    private final ArrayList<StatusBarNotification> notifications = new ArrayList<>();

    /**
     * The authority is the package name plus ".vital_notification".
     */
    public static Uri getUri() {
        return Uri.parse("content://" + AppContext.getContext().getPackageName() + ".vital_notification/");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        StatusBarNotification notification = null;
        if (extras != null) {
            // The class loader is set before reading, so unparcelling the StatusBarNotification
            // extra can resolve its class.
            extras.setClassLoader(StatusBarNotification.class.getClassLoader());
            notification = extras.getParcelable(EXTRA_KEY_STATUS_BAR_NOTIFICATION);
        }
        // Add and remove need a notification extra. Without one, as with an unknown method, the
        // call changes nothing and returns an empty bundle.
        if (METHOD_ADD_NOTIFICATION.equals(method) && notification != null) {
            removeByKey(notification);
            notifications.add(notification);
        } else if (METHOD_REMOVE_NOTIFICATIONS.equals(method) && notification != null) {
            removeByKey(notification);
        } else if (METHOD_REMOVE_ALL_NOTIFICATIONS.equals(method)) {
            notifications.clear();
        } else if (METHOD_GET_NOTIFICATIONS.equals(method)) {
            // A copy is returned, so later changes to the list do not affect the result.
            result.putParcelableArrayList(EXTRA_KEY_NOTIFICATIONS, new ArrayList<>(notifications));
        }
        return result;
    }

    private void removeByKey(StatusBarNotification notification) {
        // Walks backwards so a removal does not shift the indexes still to visit; every entry with
        // the key goes.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).getKey().equals(notification.getKey())) {
                notifications.remove(i);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
