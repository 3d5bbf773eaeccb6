package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of this process. In the main process the first start opens an app
 * session and the last stop ends it (see AppSession).
 */
public final class ScreenTracker implements Application.ActivityLifecycleCallbacks {
    private static final ScreenTracker INSTANCE = new ScreenTracker();

    private int startedCount;
    private boolean registered;

    private ScreenTracker() {
    }

    /**
     * Registers with the Application on first use, so screens started before are not counted.
     */
    public static ScreenTracker getInstance() {
        if (!INSTANCE.registered && AppContext.getContext() != null) {
            INSTANCE.register((Application) AppContext.getContext().getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * Registers once; activities started before this call are not counted.
     */
    public synchronized void register(Application application) {
        if (!registered && application != null) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * True while at least one activity of this process is started. When one screen opens another,
     * the new one starts before the old one stops, so the count stays above zero.
     */
    public synchronized boolean hasVisibleScreen() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean first;
        synchronized (this) {
            first = startedCount == 0;
            startedCount++;
        }
        if (first && isMainProcess(activity)) {
            AppSession.onSessionStart(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean last = false;
        synchronized (this) {
            if (startedCount > 0) {
                startedCount--;
                last = startedCount == 0;
            }
        }
        if (last && isMainProcess(activity)) {
            AppSession.onSessionEnd(activity.getApplicationContext());
        }
    }

    private static boolean isMainProcess(Activity activity) {
        return activity.getPackageName().equals(AppContext.getProcessName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
