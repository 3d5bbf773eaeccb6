package com.solvivan.rocketclean;

import android.widget.RemoteViews;

/**
 * The custom view of a notification. release drops what the views hold once the notification was
 * posted.
 */
public interface NotificationContent {
    RemoteViews getContentView();

    void release();
}
