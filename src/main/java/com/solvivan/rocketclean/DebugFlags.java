package com.solvivan.rocketclean;

/**
 * Debug switches of the framework parts. Both read the debuggable flag of the installed package,
 * so a release build never runs the debug-only checks and timings.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    /**
     * True in debug builds; turns on the start-up checks of the permanent service.
     */
    public static boolean isEnabled() {
        return AppContext.debug;
    }

    /**
     * True in debug builds; turns on timing of the queued-work batches.
     */
    public static boolean isDebug() {
        return AppContext.debug;
    }
}
