/*
 * Scans a caller-supplied list of HSSecurityInfo items for command 4, submitting one
 * SecurityInfoScanTask per item on the shared ScanExecutor executor. It posts the total first,
 * then fans out tasks whose ListScanResultCallback instances share one counter and end the scan
 * when the counter reaches total. Errors while preparing end the scan with code 4.
 */
package com.solvivan.rocketclean;

import android.os.SystemClock;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class ListScanTask implements Runnable {
    final HSAppFilter appFilter;
    final int mode;
    final SecurityScanner scanner;
    final List sourceList;

    ListScanTask(SecurityScanner scanner, List sourceList) {
        this.scanner = scanner;
        this.mode = 4;
        this.appFilter = null;
        this.sourceList = sourceList;
    }

    @Override
    public final void run() {
        try {
            final boolean first = PreferenceStore2.getInstance(AppContext.getContext(), "LIB_CLEAN_PREFS").getBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
            long time = SystemClock.currentThreadTimeMillis();
            AtomicInteger completed = new AtomicInteger(0);
            List<HSSecurityInfo> totalScanList = new ArrayList();
            if (mode == 1) {
                HSAppFilter flt = appFilter == null ? new HSAppFilter().l() : appFilter.l();
                totalScanList.addAll(AppInfoProvider.getAppInfoList(HSSecurityInfo.class, flt));
            } else {
                // The constructor sets mode to 4, so the caller's list is copied here; a null list
                // throws and ends the scan with code 4.
                totalScanList.addAll(sourceList);
            }
            int total = totalScanList.size();
            if (scanner.running.get()) {
                scanner.handler.post(new ScanCountNotifier(scanner, total));
            }
            // An empty list produces no callbacks, so the scan is finished here.
            if (total == 0) {
                scanner.finishScan();
                return;
            }
            for (HSSecurityInfo sinfo : totalScanList) {
                // Stops submitting once the scan has ended or failed; tasks already submitted keep
                // running.
                if (!scanner.running.get()) {
                    return;
                }
                SecurityInfoScanTask task = new SecurityInfoScanTask(new ListScanResultCallback(this, completed, total, first, time));
                task.executeOnExecutor(ScanExecutor.getInstance().executor, new HSSecurityInfo[]{sinfo});
                // Each task is kept in scanTasks, which handleCommand clears before the next list
                // scan.
                scanner.scanTasks.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            scanner.reportError(4, e.getMessage());
        }
    }
}
