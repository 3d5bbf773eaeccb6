/*
 * Records action slot 3 through ActionLogger: logs the action, stores the current time and
 * increases the stored count by one.
 */
package com.solvivan.rocketclean;

public final class Slot3Recorder {
    public static void record() {
        ActionLogger.recordAction(3);
        ActionLogger.setLastTime(3, System.currentTimeMillis());
        ActionLogger.setCount(3, ActionLogger.getCount(3) + 1);
    }
}
