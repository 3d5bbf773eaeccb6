/*
 * Builds the installed-app list for a command-1 scan and hands it to the AVL engine, whose
 * per-file callbacks arrive in a VirusScanListener. The task runs on a thread started by
 * SecurityScanner and posts the total to the scanner's handler. It then either starts the engine
 * or, when no apps match, ends the scan at once. Any exception ends the scan through reportError
 * with code 4.
 */
package com.solvivan.rocketclean;

import android.os.SystemClock;

import com.avl.engine.AVLEngine;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class AvlAppScanTask implements Runnable {
    final HSAppFilter appFilter;
    final SecurityScanner scanner;

    AvlAppScanTask(SecurityScanner scanner, HSAppFilter appFilter) {
        this.scanner = scanner;
        this.appFilter = appFilter;
    }

    @Override
    public final void run() {
        try {
            // The stored flag decides whether VirusScanListener logs the scan time once all
            // results are in; it is false when absent.
            boolean first = PreferenceStore2.getInstance(AppContext.getContext(), "LIB_CLEAN_PREFS").getBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
            long time = SystemClock.currentThreadTimeMillis();
            AtomicInteger completed = new AtomicInteger(0);
            List<HSSecurityInfo> appInfos = new ArrayList();
            HSAppFilter flt = appFilter == null ? new HSAppFilter().l() : appFilter.l();
            appInfos.addAll(AppInfoProvider.getAppInfoList(HSSecurityInfo.class, flt));
            int total = appInfos.size();
            if (scanner.running.get()) {
                scanner.handler.post(new ScanCountNotifier(scanner, total));
            }
            if (total != 0) {
                // The counter, item list and start reading go to VirusScanListener, which ends the
                // scan when the counter reaches total.
                AVLEngine.scanAll(AppContext.getContext(), new VirusScanListener(this, appInfos, completed, total, first, time), 1);
                return;
            }
            // With no apps there are no engine callbacks to end the scan, so it is finished here
            // directly.
            scanner.finishScan();
        } catch (Exception e) {
            e.printStackTrace();
            scanner.reportError(4, e.getMessage());
        }
    }
}
