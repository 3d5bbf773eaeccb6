package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Entry points of the notification organizer.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /**
     * The organizer works only with listener access granted and the user's activation.
     */
    public static boolean isFeatureEnabled() {
        return NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext()) && AuthorizationFlag.isAuthorized();
    }

    /**
     * Opens the organizer guide, as a new task when context is not an activity.
     */
    public static void launchGuideActivity(Context context) {
        Intent intent = new Intent(context, NotificationOrganizerGuideActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the hint over the system's notification-access page (tip type 1002).
     */
    public static void showNotificationPrompt() {
        Context context = AppContext.getContext();
        GuideOverlayManager.getInstance().showGuideOverlay(context,
                context.getString(R.string.notification_access_prompt, context.getApplicationInfo().loadLabel(context.getPackageManager())), 1002);
    }
}
