package com.solvivan.rocketclean;

/**
 * Keeps the last app brought to the foreground (see RecentEventListener).
 */
public final class UsageReporter extends RecentEventListener
        implements UsageRegistry.Listener {

    @Override
    public void onAppUsed(String packageName, long time) {
        record("AppUsed:" + packageName);
    }
}
