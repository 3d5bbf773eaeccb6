package com.solvivan.rocketclean;

/**
 * Keeps the last junk clean or memory boost (see RecentEventListener); getEventCount is the
 * number of cleanings in this process.
 */
public final class CleanProgressListener extends RecentEventListener
        implements JunkScanRegistry.Listener, MemoryScanRegistry.Listener {

    @Override
    public void onJunkCleaned() {
        record("JunkCleaned");
    }

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
