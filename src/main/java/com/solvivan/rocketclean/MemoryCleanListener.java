package com.solvivan.rocketclean;

/**
 * Keeps the last cleaning event of any feature (see RecentEventListener) for the memory boost
 * screens.
 */
public final class MemoryCleanListener extends RecentEventListener
        implements JunkScanRegistry.Listener, MemoryScanRegistry.Listener,
        CpuScanRegistry.Listener {

    @Override
    public void onJunkCleaned() {
        record("JunkCleaned");
    }

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
    }

    @Override
    public void onCpuCooled() {
        record("CpuCooled");
    }
}
