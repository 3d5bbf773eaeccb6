package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the notification organizer from the specific-period notification: its detail screen when
 * the organizer is on, otherwise its guide.
 */
public final class OrganizerSpecificPeriodLauncher {
    private OrganizerSpecificPeriodLauncher() {
    }

    public static void launch(Activity activity) {
        Intent intent;
        if (NotificationUtils.isFeatureEnabled()) {
            intent = new Intent(activity, NotificationOrganizerDetailActivity.class);
            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SpecificPeriod");
            intent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
        } else {
            intent = new Intent(activity, NotificationOrganizerGuideActivity.class);
        }
        activity.startActivity(intent);
    }
}
