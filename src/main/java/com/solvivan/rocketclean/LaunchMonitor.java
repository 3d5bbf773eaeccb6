/*
 * Measures how long the main process takes to reach its first screen. init adds one instance to
 * the application's lifecycle callbacks. LaunchTracker supplies the start mark, and the first
 * onActivityResumed unregisters the instance, reads the elapsed time, buckets it and logs it.
 * Without a start mark the elapsed value is -1 and nothing is logged.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports how long the main process took to show its first screen: at the first resumed activity
 * it logs "App_Launch_Time" with a bucketed duration and the screen name, then stops listening.
 */
public final class LaunchMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Set on the first registration, so later init calls add no second callback.
     */
    private static boolean registered;

    private final Application application;

    private LaunchMonitor(Application application) {
        this.application = application;
    }

    public static void init() {
        // While AppContext.application is null nothing happens and the flag stays false, so a
        // later call can still register.
        if (!registered && AppContext.application != null) {
            registered = true;
            AppContext.application.registerActivityLifecycleCallbacks(new LaunchMonitor(AppContext.application));
        }
    }

    /**
     * 0-1s, 1-2s, 2-3s, 3-5s or 5s+.
     */
    static String bucket(long millis) {
        // Lower bounds are inclusive: 999 gives "0-1s", 2000 gives "2-3s", 4999 gives "3-5s" and
        // 5000 gives "5s+".
        if (millis < 1000) {
            return "0-1s";
        } else if (millis < 2000) {
            return "1-2s";
        } else if (millis < 3000) {
            return "2-3s";
        } else if (millis < 5000) {
            return "3-5s";
        }
        return "5s+";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Unregistering first means only the first resumed activity is ever reported.
        application.unregisterActivityLifecycleCallbacks(this);
        long elapsed = LaunchTracker.getElapsed();
        if (elapsed >= 0) {
            EventTracker.logEventWithParamArray("App_Launch_Time",
                    "Duration", bucket(elapsed), "Screen", activity.getClass().getSimpleName());
        }
    }

    /**
     * The remaining callbacks are needed by the interface only.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
