/*
 * Records action slot 2 through ActionLogger: logs the action, stores the current time and
 * increases the stored count by one.
 */
package com.solvivan.rocketclean;

public final class Slot2Recorder {

    public static void record() {
        ActionLogger.recordAction(2);
        ActionLogger.setLastTime(2, System.currentTimeMillis());
        ActionLogger.setCount(2, ActionLogger.getCount(2) + 1);
    }
}
