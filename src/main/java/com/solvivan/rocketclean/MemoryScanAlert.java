package com.solvivan.rocketclean;

/**
 * Keeps the last memory boost (see RecentEventListener), so the low-memory alert waits after a
 * boost.
 */
public final class MemoryScanAlert extends RecentEventListener
        implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
