package com.solvivan.rocketclean;

/**
 * Keeps the last app brought to the foreground (see RecentEventListener); getEventCount counts the
 * switches seen by this process.
 */
public final class UsageTracker extends RecentEventListener
        implements UsageRegistry.Listener {

    @Override
    public void onAppUsed(String packageName, long time) {
        record("AppUsed:" + packageName);
    }
}
