package com.solvivan.rocketclean;

/**
 * Keeps the last CPU cooling (see RecentEventListener), so the high-temperature alert waits after
 * a cooling.
 */
public final class CpuScanAlert extends RecentEventListener
        implements CpuScanRegistry.Listener {

    @Override
    public void onCpuCooled() {
        record("CpuCooled");
    }
}
