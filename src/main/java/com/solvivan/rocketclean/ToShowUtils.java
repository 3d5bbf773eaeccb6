package com.solvivan.rocketclean;

/**
 * Holder of the counts a clean screen shows, created on first use. AppCleanAnimationActivity
 * calls getInstance before it fills its counters, so the holder exists for the rest of the flow.
 */
public final class ToShowUtils {
    private static final ToShowUtils INSTANCE = new ToShowUtils();

    private ToShowUtils() {
    }

    public static ToShowUtils getInstance() {
        return INSTANCE;
    }
}
