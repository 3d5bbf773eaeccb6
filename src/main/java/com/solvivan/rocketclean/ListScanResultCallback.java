/*
 * Receives the result of one per-item SecurityInfoScanTask started by ListScanTask and turns it
 * into progress for the scanner's listener. All callbacks of one scan share one AtomicInteger. The
 * result that brings it to total logs the time when asked, clears the first-scan flag, finishes
 * the scan and prunes old APP_INFO rows. Failures go to reportError.
 */
package com.solvivan.rocketclean;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.concurrent.atomic.AtomicInteger;

final class ListScanResultCallback implements ScanTask.Callback {
    final AtomicInteger completed;
    final ListScanTask task;
    final int total;
    final boolean reportTime;
    final long startTime;

    ListScanResultCallback(ListScanTask task, AtomicInteger completed, int total, boolean reportTime, long startTime) {
        this.task = task;
        this.completed = completed;
        this.total = total;
        this.reportTime = reportTime;
        this.startTime = startTime;
    }

    @Override
    public final void onPartial(Object obj) {
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onFailure(int errorCode, Exception e) {
        task.scanner.reportError(errorCode, e.getMessage());
    }

    @Override
    public final void onResult(Object obj) {
        HSSecurityInfo typedResult = (HSSecurityInfo) obj;
        // Counted even for a null result, so the scan can still reach total and finish.
        completed.incrementAndGet();
        if (typedResult != null) {
            task.scanner.scannedCount++;
            if (!typedResult.isApp() && !TextUtils.isEmpty(typedResult.getPath())) {
                // File entries are throttled: starting from zero with 250 files, a path is posted
                // at scannedCount 100 and 200 and again when completed reaches 250. Apps and
                // entries with no path are posted every time through ScanInfoNotifier.
                if (task.scanner.scannedCount % 100 == 0 || completed.get() == total) {
                    String path = typedResult.getPath();
                    if (task.scanner.running.get()) {
                        task.scanner.handler.post(new ScanPathNotifier(task.scanner, completed.get(), path));
                    }
                }
            } else if (task.scanner.running.get()) {
                task.scanner.handler.post(new ScanInfoNotifier(task.scanner, completed.get(), typedResult));
            }
        }
        if (completed.get() == total) {
            if (reportTime) {
                // Adding 500 before dividing by 1000 rounds the thread-clock difference to the
                // nearest second: 2,499 ms gives 2, and 2,500 ms gives 3.
                Analytics.logEvent("Security_Scan_Time", "time_in_second", String.valueOf(((SystemClock.currentThreadTimeMillis() - startTime) + 500) / 1000));
            }
            // Cleared once a scan completes, so later scans skip the time log until the flag is
            // set again.
            PreferenceStore2.getInstance(AppContext.getContext(), "LIB_CLEAN_PREFS").putBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
            task.scanner.finishScan();
            SQLiteDatabase db = SecurityDatabase.getInstance().getWritableDatabase();
            // The cutoff is (now − 2,592,000,000 ms) / 1000, so DATE_TIME is compared in epoch
            // seconds; an error is printed and the delete is not committed.
            db.beginTransaction();
            try {
                // drop app records older than 30 days
                db.execSQL("DELETE FROM APP_INFO WHERE DATE_TIME<" + ((System.currentTimeMillis() - 2592000000L) / 1000));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
        }
    }
}
