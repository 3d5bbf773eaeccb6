package com.solvivan.rocketclean;

/**
 * Keeps the last CPU cooling (see RecentEventListener); getEventCount counts the coolings of this
 * process.
 */
public final class CpuScanTracker extends RecentEventListener
        implements CpuScanRegistry.Listener {

    @Override
    public void onCpuCooled() {
        record("CpuCooled");
    }
}
