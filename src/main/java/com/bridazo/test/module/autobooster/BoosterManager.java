package com.bridazo.test.module.autobooster;

import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.FormattedSize;
import com.solvivan.rocketclean.MemoryScanner;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * One auto boost: scans the running apps that the clean filter allows, stops them and reports how
 * many were stopped and how much memory that freed. Callbacks arrive on the main thread.
 */
final class BoosterManager {

    interface BoostListener {
        void onBoostFinished(int killedAppsCount, String ramFreedSize);
    }

    private BoostListener listener;
    private MemoryScanner.CleanListener scanListener;

    /**
     * A failed scan or clean reports 0 apps and a size of 0.
     */
    void start(BoostListener boostListener) {
        release();
        listener = boostListener;
        scanListener = new MemoryScanner.CleanListener() {
            @Override
            public void onProgressUpdated(int processed, int total, HSAppMemory app) {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                scanListener = null;
                MemoryScanner.Holder.getInstance().startClean(apps, new MemoryScanner.CleanListener() {
                    @Override
                    public void onProgressUpdated(int processed, int total, HSAppMemory app) {
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> cleaned, long cleanedSize) {
                        report(cleaned.size(), cleanedSize);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        report(0, 0L);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                scanListener = null;
                report(0, 0L);
            }
        };
        MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter());
        MemoryScanner.Holder.getInstance().startScan(false, scanListener);
    }

    private void report(int count, long size) {
        if (listener != null) {
            listener.onBoostFinished(count, new FormattedSize(size).text);
        }
    }

    /**
     * Leaves a running scan and drops the listener, so nothing is reported afterwards.
     */
    void release() {
        if (scanListener != null) {
            MemoryScanner.Holder.getInstance().stopScan(scanListener);
            scanListener = null;
        }
        listener = null;
    }
}
