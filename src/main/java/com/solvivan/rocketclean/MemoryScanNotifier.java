package com.solvivan.rocketclean;

/**
 * Keeps the last memory boost (see RecentEventListener), so the boost reminder is not posted
 * right after a boost.
 */
public final class MemoryScanNotifier extends RecentEventListener
        implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
