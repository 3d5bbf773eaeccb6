package com.solvivan.rocketclean;

/**
 * Keeps the last memory boost (see RecentEventListener); getEventCount counts the boosts of this
 * process.
 */
public final class MemoryScanTracker extends RecentEventListener
        implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
