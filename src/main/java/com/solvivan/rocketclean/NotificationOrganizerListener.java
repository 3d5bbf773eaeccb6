package com.solvivan.rocketclean;

import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.Map;

/**
 * ":work" side of the notification organizer: counts the notifications each app posts while the
 * process runs, which the organizer screens use to rank noisy apps. Set up by WorkIdleHandler.
 */
public final class NotificationOrganizerListener implements NotificationHub.Listener {
    /**
     * The listener of this process, null until WorkIdleHandler creates it.
     */
    public static volatile NotificationOrganizerListener instance;

    private final Map<String, Integer> postedCounts = new HashMap<>();

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        // Ongoing notifications (music, downloads, the app's own toggle bar) are not counted.
        if (notification.isOngoing()) {
            return;
        }
        String packageName = notification.getPackageName();
        synchronized (postedCounts) {
            Integer count = postedCounts.get(packageName);
            postedCounts.put(packageName, count == null ? 1 : count + 1);
        }
    }

    /**
     * The counts are of posts, so a removal does not lower them.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
    }
}
