package com.solvivan.rocketclean;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

/**
 * Tells which app is in front now, from the usage events of the last minute. It needs usage
 * access; without it the answer is "".
 */
public final class ForegroundAppDetector {
    private static final long WINDOW_MS = 60 * 1000L;

    public static final class Holder {
        private static final ForegroundAppDetector INSTANCE = new ForegroundAppDetector();

        public static ForegroundAppDetector getInstance() {
            return INSTANCE;
        }
    }

    private ForegroundAppDetector() {
    }

    /**
     * The package of the last app moved to the front within the last minute, or "".
     */
    public static String getCurrentPackage() {
        if (Build.VERSION.SDK_INT < 22 || !PermissionChecker.hasUsageAccess()) {
            return "";
        }
        UsageStatsManager usageStats = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStats == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(now - WINDOW_MS, now);
        String foreground = "";
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }
}
