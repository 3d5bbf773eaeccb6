package com.solvivan.rocketclean;

/**
 * Records a show of external content in slot 1, the notification.
 */
public final class Slot1Recorder {

    /**
     * Records action 1, stamps its time and adds one to its count, in that order.
     */
    public static void record() {
        ActionLogger.recordAction(1);
        ActionLogger.setLastTime(1, System.currentTimeMillis());
        ActionLogger.setCount(1, ActionLogger.getCount(1) + 1);
    }
}
