package com.solvivan.rocketclean;

/**
 * Writes each finished memory boost to the debug log with the boost count of this process, and
 * keeps it (see RecentEventListener).
 */
public final class MemoryScanLogger extends RecentEventListener implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
        AnalyticsLogger.debug("MemoryScan", "memory boosted, count in process = " + getEventCount());
    }
}
