package com.solvivan.rocketclean;

import android.app.Notification;

/**
 * A notification under construction: the platform builder behind it and the finished notification.
 */
interface NotificationSource {
    Notification.Builder getBuilder();

    Notification buildNotification();
}
