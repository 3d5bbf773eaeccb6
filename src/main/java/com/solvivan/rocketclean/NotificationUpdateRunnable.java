/*
 * Callback given to the junk scan when the toggle turns on; when the scan reports, it redraws only
 * if still enabled.
 */
package com.solvivan.rocketclean;

final class NotificationUpdateRunnable implements Runnable {
    final NotificationToggleManager manager;

    NotificationUpdateRunnable(NotificationToggleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (this.manager.enabled) {
            this.manager.updateNotification();
        }
    }
}
