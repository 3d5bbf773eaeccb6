package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * The two ends of asking for notification access from an organizer entrance: the request opens
 * the system's notification-access page, and the grant is recorded once the poll sees it.
 */
public final class OrganizerUsageTracker {

    private OrganizerUsageTracker() {
    }

    /**
     * Sends the user to the notification-access settings, marking the visit as started by the app.
     * A device without that page is ignored; the caller's poll and overlay still run.
     */
    public static void onAuthorizationRequested() {
        Context context = AppContext.getContext();
        AppInitializer.initialize();
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Access was granted after a request.
     */
    public static void onAuthorizationGranted() {
        EventTracker.logEvent2("NotiOrganizer_Enabled");
    }
}
