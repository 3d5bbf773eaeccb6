package com.solvivan.rocketclean;

/**
 * Keeps the last CPU cooling (see RecentEventListener), so the CPU reminder is not posted right
 * after a cooling.
 */
public final class CpuScanNotifier extends RecentEventListener
        implements CpuScanRegistry.Listener {

    @Override
    public void onCpuCooled() {
        record("CpuCooled");
    }
}
