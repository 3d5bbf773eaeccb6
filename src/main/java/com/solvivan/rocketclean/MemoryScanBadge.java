package com.solvivan.rocketclean;

/**
 * Keeps the last memory boost (see RecentEventListener), so the boost entry's badge can be
 * cleared.
 */
public final class MemoryScanBadge extends RecentEventListener
        implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
