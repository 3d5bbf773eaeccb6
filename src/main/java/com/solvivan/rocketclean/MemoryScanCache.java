package com.solvivan.rocketclean;

/**
 * Keeps the last memory boost (see RecentEventListener); a cached memory scan older than it is
 * out of date.
 */
public final class MemoryScanCache extends RecentEventListener
        implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
