package com.solvivan.rocketclean;

/**
 * Keeps the last CPU cooling (see RecentEventListener).
 */
public final class CpuScanListener extends RecentEventListener
        implements CpuScanRegistry.Listener {

    @Override
    public void onCpuCooled() {
        record("CpuCooled");
    }
}
