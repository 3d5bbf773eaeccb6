/*
 * Receives the AVL engine's per-file callbacks for the app scan started by AvlAppScanTask; only
 * scanSingleEnd and onCrash act. Each finished file is matched to its app by package name, then
 * updated with the verdict, counted and reported. The result that brings the shared counter to
 * total logs the time when asked, clears the first-scan flag, finishes the scan and prunes old
 * APP_INFO rows. A crash ends the scan with code 4.
 */
package com.solvivan.rocketclean;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class VirusScanListener implements AVLScanListener {
    /**
     * The same HSSecurityInfo list that AvlAppScanTask passed to the engine; matched entries are
     * updated in place.
     */
    final List apps;
    final AvlAppScanTask task;
    final AtomicInteger completed;
    final int total;
    final boolean reportTime;
    final long startTime;

    VirusScanListener(AvlAppScanTask task, List apps, AtomicInteger completed, int total, boolean reportTime, long startTime) {
        this.task = task;
        this.apps = apps;
        this.completed = completed;
        this.total = total;
        this.reportTime = reportTime;
        this.startTime = startTime;
    }

    public final void onCrash() {
        task.scanner.reportError(4, "AVLEngine crash");
    }

    /**
     * The remaining engine callbacks are accepted and ignored.
     */
    public final void scanStop() {
    }

    public final void scanCount(int count) {
    }

    public final void scanFinished() {
    }

    public final void scanSingleIng(String message) {
    }

    public final void scanStart() {
    }

    public final void scanSingleIngEx(String message1, String message2) {
    }

    public final void scanSingleEndEx(int scanResult, String hash, String filePath, String desc, String message1, String message2) {
    }

    /**
     * Finds the app whose package name equals filePath by a linear search; a filePath that matches
     * no app changes nothing and is not counted.
     */
    public final void scanSingleEnd(int scanResult, String hash, String filePath, String desc, String message) {
        for (HSSecurityInfo info : (List<HSSecurityInfo>) apps) {
            if (!TextUtils.equals(filePath, info.getPackageName())) {
                continue;
            } else {
                // The description is looked up from the engine using the hash argument and stored
                // together with scanResult and hash.
                info.setScanResult(scanResult, hash, AVLEngine.getDescriptionByVirusName(AppContext.getContext(), hash));
                completed.incrementAndGet();
                task.scanner.scannedCount++;
                if (!info.isApp() && !TextUtils.isEmpty(info.getPath())) {
                    // Same throttling as the other result callbacks: file entries with a path post
                    // progress at every 100th scannedCount and at the end, while other entries
                    // post their full result.
                    if (task.scanner.scannedCount % 100 == 0 || completed.get() == total) {
                        String mPackage = info.getPath();
                        if (task.scanner.running.get()) {
                            task.scanner.handler.post(new ScanPathNotifier(task.scanner, completed.get(), mPackage));
                        }
                    }
                } else if (task.scanner.running.get()) {
                    task.scanner.handler.post(new ScanInfoNotifier(task.scanner, completed.get(), info));
                }
                if (completed.get() == total) {
                    if (reportTime) {
                        // (now − start + 500) / 1000 rounds to the nearest second; for example,
                        // 1,600 ms gives 2.
                        Analytics.logEvent("Security_Scan_Time", "time_in_second", String.valueOf(((SystemClock.currentThreadTimeMillis() - startTime) + 500) / 1000));
                    }
                    // Cleared, so only the first full scan after the flag is set logs its time.
                    PreferenceStore2.getInstance(AppContext.getContext(), "LIB_CLEAN_PREFS").putBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                    task.scanner.finishScan();
                    SQLiteDatabase db = SecurityDatabase.getInstance().getWritableDatabase();
                    db.beginTransaction();
                    // The cutoff (now − 2,592,000,000 ms) / 1000 is in epoch seconds; errors are
                    // printed and the delete is not committed.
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
                // Stops at the first match, so one callback counts at most one app even if package
                // names repeat.
                break;
            }
        }
    }
}
