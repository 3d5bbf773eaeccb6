/*
 * Callback given to the junk scan after a clean finishes; it redraws the notification only while
 * the toggle is enabled.
 */
package com.solvivan.rocketclean;

final class NotificationRefreshRunnable implements Runnable {
    final NotificationToggleManager manager;

    NotificationRefreshRunnable(NotificationToggleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (this.manager.enabled) {
            this.manager.updateNotification();
        }
    }
}
