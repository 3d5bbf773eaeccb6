package com.solvivan.rocketclean;

/**
 * Keeps the last finished junk clean (see RecentEventListener); getEventCount counts the junk
 * cleans of this process.
 */
public final class JunkScanListener extends RecentEventListener
        implements JunkScanRegistry.Listener {

    @Override
    public void onJunkCleaned() {
        record("JunkCleaned");
    }
}
