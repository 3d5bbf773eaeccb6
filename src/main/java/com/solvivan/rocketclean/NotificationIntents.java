/*
 * Opens a feature's screen from a notification tap. Each method first cancels that feature's
 * notification IDs, then picks the screen from the current state: a done or result screen when
 * recent work or a valid result exists, otherwise the screen that starts the feature. Virus
 * scanning also sends users to an intro screen until it has been completed.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public final class NotificationIntents {
    public static void openScanNotificationTarget(Activity activity) {
        NotificationManager mgr = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notifications for this feature are cleared before the screen opens.
        mgr.cancel(803023);
        mgr.cancel(803022);

        Intent intent = new Intent(activity, ScanSplashActivity.class);
        activity.startActivity(intent);
    }

    public static void openJunkScanTarget(Activity activity) {
        NotificationManager mgr = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(803007);
        mgr.cancel(803009);

        // Checked in order: a clean done in this session wins, then a still-valid scan result from
        // JunkScanManager, and only otherwise a new scan screen.
        if (JunkCleanStore.isCleanValidInCurrentSession()) {
            Intent intent = new Intent(activity, JunkCleanDoneActivity.class);
            activity.startActivity(intent);
        } else if (JunkScanManager.getInstance().result.isValid()) {
            Intent intent = new Intent(activity, JunkResultActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, JunkCleanScanActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openVirusScanTarget(Activity activity) {
        NotificationManager mgr = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(803012);

        Intent intent;
        // The intro must be completed before either result screen is shown.
        if (AppLockHelper.isIntroDone(activity)) {
            // A count of zero or less opens the plain result screen; any issues open the detailed
            // scan result instead.
            if (SecurityIssueStore.getTotalIssueCount() <= 0) {
                intent = new Intent(activity, VirusResultActivity.class);
                activity.startActivity(intent);
            } else {
                intent = new Intent(activity, ScanResultActivity.class)
                        .putExtra("EXTRA_KEY_VIRUS_TYPE", 0)
                        .putExtra("EXTRA_KEY_IS_FIRST_SCAN", !AppLockHelper.hasScanned(AppContext.getContext()));
                activity.startActivity(intent);
            }
        } else {
            intent = new Intent(activity, VirusIntroActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openBoostTarget(Activity activity) {
        NotificationManager mgr = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(803019);
        mgr.cancel(803018);

        // A boost already valid in this session goes to the done screen instead of starting a new
        // one.
        boolean recentlyRan = RocketCleanPrefs.isCleanValidInCurrentSession();

        if (recentlyRan) {
            Intent intent = new Intent(activity, BoostDoneActivity.class).putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, RocketCleanActivity.class);
            activity.startActivity(intent);
        }

    }

    public static void openPowerTarget(Activity activity) {
        NotificationManager mgr = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(803011);

        // A recent cool-down shows its result instead of starting the cooler again.
        if (CpuCoolerState.isRecentlyCooled()) {
            Intent intent = new Intent(activity, CpuCoolerResultActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, CpuCoolerActivity.class);
            activity.startActivity(intent);
        }
    }
}
