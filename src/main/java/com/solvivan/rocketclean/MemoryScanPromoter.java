package com.solvivan.rocketclean;

/**
 * Keeps the last memory boost (see RecentEventListener), so boost promotions back off after a
 * boost.
 */
public final class MemoryScanPromoter extends RecentEventListener
        implements MemoryScanRegistry.Listener {

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }
}
