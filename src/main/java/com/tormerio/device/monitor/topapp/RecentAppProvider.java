/*
 * A single instance, created lazily by p(), owns a background HandlerThread whose handler runs the
 * poll runnable, and poll reposts itself after every run, so polling never stops once started.
 * Each poll reads only the usage events since the previous query and keeps the package of the last
 * move-to-foreground event among them. It reports that package only when it differs from the one
 * reported before. After p() sets the first start time, lastQueryTime and recentPackage are used
 * only on the handler thread.
 */
package com.tormerio.device.monitor.topapp;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.UsageRegistry;

/**
 * Follows which app is in front, from the system usage events, and reports each change to
 * UsageRegistry. It needs usage access (API 22 and up); without it nothing is reported. It polls
 * every 3 s while the screen is on and every 30 s while it is off, on its own thread.
 */
public final class RecentAppProvider {
    static final long INTERVAL_SCREEN_ON_MS = 3000L;
    static final long INTERVAL_SCREEN_OFF_MS = 30000L;

    /**
     * Guarded by the synchronized p(); it stays null while AppContext has no context, so a later
     * p() can still create it.
     */
    private static RecentAppProvider instance;

    private final Context context;
    private final Handler handler;
    private long lastQueryTime;
    private String recentPackage;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String packageName = queryForegroundPackage();
            // A null or empty result (no access, or no foreground event in the window) and a
            // repeat of the last package are both skipped, so staying in one app reports it once.
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(recentPackage)) {
                recentPackage = packageName;
                UsageRegistry.getInstance().dispatchAppUsed(packageName);
            }
            // Reposted even when nothing was found; the delay follows the screen state at this
            // moment, for example 3000 ms while interactive and 30000 ms otherwise.
            handler.postDelayed(this, isScreenOn() ? INTERVAL_SCREEN_ON_MS : INTERVAL_SCREEN_OFF_MS);
        }
    };

    private RecentAppProvider(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("recent-app-provider", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Starts following the front app, once per process; returns the provider.
     */
    public static synchronized RecentAppProvider p() {
        if (instance == null && AppContext.getContext() != null) {
            instance = new RecentAppProvider(AppContext.getContext());
            // Set before the first post so that the first query covers events from now on, not
            // from the epoch.
            instance.lastQueryTime = System.currentTimeMillis();
            instance.handler.post(instance.poll);
        }
        return instance;
    }

    private boolean isScreenOn() {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen on, which gives the shorter interval.
        return power == null || power.isInteractive();
    }

    private String queryForegroundPackage() {
        if (Build.VERSION.SDK_INT < 22 || !hasUsageAccess()) {
            return null;
        }
        return queryEvents();
    }

    @TargetApi(22)
    private String queryEvents() {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStats == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(lastQueryTime, now);
        // Advanced on each query, so consecutive windows meet at now and no event is read twice.
        // It is not advanced while access is missing, so the first query after access is granted
        // covers the whole gap.
        lastQueryTime = now;
        String foreground = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Later events overwrite earlier ones, so the last app moved to the front in the
            // window wins.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    @SuppressWarnings("deprecation")
    private boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // Only MODE_ALLOWED counts as access; any other mode is treated as no access.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
