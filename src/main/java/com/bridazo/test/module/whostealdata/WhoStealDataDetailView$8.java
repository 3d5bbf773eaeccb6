package com.bridazo.test.module.whostealdata;

import com.solvivan.rocketclean.MemoryScanner;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * Every callback is empty: the clean outcome never changes the view, which has already removed the
 * rows and saved the apps as handled.
 */
final class WhoStealDataDetailView$8 implements MemoryScanner.CleanListener {
    final WhoStealDataDetailView view;

    WhoStealDataDetailView$8(final WhoStealDataDetailView view) {
        this.view = view;
    }

    @Override
    public final void onProgressUpdated(final int progress, final int max, final HSAppMemory app) {
    }

    @Override
    public final void onSucceeded(final List<HSAppMemory> succeededApps, final long size) {
    }

    @Override
    public final void onFailed(final int errorCode, final String message) {
    }

    @Override
    public final void onStarted() {

    }
}
