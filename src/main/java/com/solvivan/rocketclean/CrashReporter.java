package com.solvivan.rocketclean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local crash record. CrashHandler marks the process as crashing before the previous handler
 * runs; once the crash-report kits are ready (after consent) each crash also stores its time and
 * a running count in the "optimizer_crash_report" file.
 */
public final class CrashReporter {
    static final String PREF_FILE = "optimizer_crash_report";

    private static volatile boolean crashing;
    private static volatile boolean ready;

    private CrashReporter() {
    }

    /**
     * Called once the kits are initialized; crashes before that are not recorded.
     */
    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    public static boolean isCrashing() {
        return crashing;
    }

    public static void setCrashing(boolean isCrashing) {
        crashing = isCrashing;
        Context context = AppContext.getContext();
        if (!isCrashing || !ready || context == null) {
            return;
        }
        // commit, not apply: the process is about to die, so the write must finish here.
        SharedPreferences preferences = PreferenceStore2.open(context, PREF_FILE).getPreferences();
        preferences.edit()
                .putLong("PREF_KEY_LAST_CRASH_TIME", System.currentTimeMillis())
                .putInt("PREF_KEY_CRASH_COUNT", preferences.getInt("PREF_KEY_CRASH_COUNT", 0) + 1)
                .putString("PREF_KEY_LAST_CRASH_PROCESS", AppContext.getProcessName())
                .commit();
    }
}
