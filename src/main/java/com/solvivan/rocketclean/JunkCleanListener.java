package com.solvivan.rocketclean;

/**
 * Junk-clean side of the cleaning events. A memory boost or a CPU cooling also frees memory, so
 * each is stored as the last memory clean in JunkCleanStore and the junk scan does not offer
 * memory junk again right away. Every event is also kept (see RecentEventListener).
 */
public final class JunkCleanListener extends RecentEventListener
        implements JunkScanRegistry.Listener, MemoryScanRegistry.Listener,
        CpuScanRegistry.Listener {

    @Override
    public void onJunkCleaned() {
        record("JunkCleaned");
    }

    @Override
    public void onMemoryBoosted() {
        record("MemoryBoosted");
        JunkCleanStore.saveLastCleanedMemoryTime();
    }

    @Override
    public void onCpuCooled() {
        record("CpuCooled");
        JunkCleanStore.saveLastCleanedMemoryTime();
    }
}
