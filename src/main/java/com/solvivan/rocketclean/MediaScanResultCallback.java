/*
 * Handles the result of one per-item task from MediaFileScanTask. It posts throttled path progress
 * for files and a full result for apps or entries without a path. When the shared counter reaches
 * total it finishes the scan, prunes APP_INFO rows and resets the scanner's scannedCount. Failures
 * end the scan through reportError.
 */
package com.solvivan.rocketclean;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.concurrent.atomic.AtomicInteger;

final class MediaScanResultCallback implements ScanTask.Callback {
    final AtomicInteger completed;
    final MediaFileScanTask task;
    final int total;

    MediaScanResultCallback(MediaFileScanTask task, AtomicInteger completed, int total) {
        this.task = task;
        this.completed = completed;
        this.total = total;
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
        // Counted before the null check, so a null result still moves the scan toward completion.
        completed.incrementAndGet();
        if (typedResult != null) {
            task.scanner.scannedCount++;
            if (!typedResult.isApp() && !TextUtils.isEmpty(typedResult.getPath())) {
                // Starting from zero, a path is posted when scannedCount reaches 100, 200 and so
                // on, and for the final result, so 250 files give three path updates.
                if (task.scanner.scannedCount % 100 == 0 || completed.get() == total) {
                    String path = typedResult.getPath();
                    if (task.scanner.running.get()) {
                        task.scanner.handler.post(new ScanPathNotifier(task.scanner, completed.get(), path));
                    }
                }
            } else if (task.scanner.running.get()) {
                task.scanner.handler.post(new ScanInfoNotifier(task.scanner, completed.get(), typedResult));
            }
            // Tallies results that are apps with a path into the task's apkCount.
            if (typedResult.isApp() && typedResult.getPath() != null) {
                task.apkCount++;
            }
        }
        if (completed.get() == total) {
            task.scanner.finishScan();
            SQLiteDatabase db = SecurityDatabase.getInstance().getWritableDatabase();
            // The cutoff is (now − 2,592,000,000 ms) / 1000, in epoch seconds; an error is printed
            // and the transaction ends without committing.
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
            // Reset after the scan ends, so the next scan's every-100 throttling starts from zero.
            task.scanner.scannedCount = 0;
        }
    }
}
