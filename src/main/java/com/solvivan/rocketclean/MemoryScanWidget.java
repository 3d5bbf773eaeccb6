package com.solvivan.rocketclean;

/**
 * Keeps the last memory boost (see RecentEventListener) for the memory widgets' "last boosted"
 * state.
 */
public final class MemoryScanWidget extends RecentEventListener
        implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
