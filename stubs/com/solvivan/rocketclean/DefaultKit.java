// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics). Crashlytics is not
// served here; crashes are recorded locally by CrashReporter once AppStartup.onKitsReady runs.
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * The crash-report kit the app starts after consent.
 */
public final class DefaultKit extends KitModule {
    private volatile boolean started;

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    protected boolean onInitialize(Context context) {
        started = context != null;
        return started;
    }

    public boolean isStarted() {
        return started;
    }
}
