/*
 * Scans every file in the external MediaStore table for commands 2 and 3; for mode 3 it also scans
 * the installed apps chosen by the filter. It posts the combined total, then walks the cursor in
 * batches. Each item gets its own SecurityInfoScanTask on the shared executor with a
 * MediaScanResultCallback, and the callback that brings the shared counter to total finishes the
 * scan. The cursor is closed in a finally block, and errors end the scan with code 4.
 */
package com.solvivan.rocketclean;

import android.database.Cursor;
import android.provider.MediaStore;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class MediaFileScanTask implements Runnable {
    /**
     * Number of results that are apps with a non-null path, incremented by
     * MediaScanResultCallback; nothing here resets it.
     */
    int apkCount;
    final HSAppFilter appFilter;
    final int mode;
    final SecurityScanner scanner;

    MediaFileScanTask(SecurityScanner scanner, int mode, HSAppFilter appFilter) {
        this.scanner = scanner;
        this.mode = mode;
        this.appFilter = appFilter;
    }

    @Override
    public final void run() {
        try {
            AtomicInteger completed = new AtomicInteger(0);
            // All columns are requested with no selection, so each row of the external files table
            // becomes one item; only the _data column is read.
            Cursor cursor = AppContext.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null);
            int columnIndex;
            int total;
            int batchCount;
            HSSecurityInfo info;
            SecurityInfoScanTask task;
            List<HSSecurityInfo> items = new ArrayList();
            if (cursor != null) {
                try {
                    columnIndex = cursor.getColumnIndex("_data");
                    List<HSSecurityInfo> appItems = new ArrayList();
                    if (mode == 3) {
                        HSAppFilter filter = appFilter == null ? new HSAppFilter().l() : appFilter.l();
                        appItems = AppInfoProvider.getAppInfoList(HSSecurityInfo.class, filter);
                    }
                    // The total counts file rows plus apps, which is the number of items the
                    // batches below submit while the scan keeps running.
                    total = cursor.getCount() + appItems.size();
                    if (scanner.running.get()) {
                        scanner.handler.post(new ScanCountNotifier(scanner, total));
                    }
                    // files are read from the cursor in batches of 1000 rows
                    batchCount = (cursor.getCount() / 1000) + 1;
                    // Example: 2,500 rows give 3 batches starting at rows 0, 1000 and 2000, and
                    // the last batch reads 500 rows. Exactly 2,000 rows also give 3 batches; the
                    // third starts past the end, so it reads no rows but still appends the apps.
                    for (int i = 0; i < batchCount; i += 1) {
                        cursor.moveToPosition(i * 1000);
                        items.clear();
                        // Each batch stops after 1000 rows, at the end of the cursor, or as soon
                        // as the scan is no longer running.
                        for (int index = 0; index < 1000 && scanner.running.get() && !cursor.isAfterLast(); index += 1) {
                            info = new HSSecurityInfo("", "", cursor.getString(columnIndex));
                            items.add(info);
                            // A failing moveToNext on the last row ends the batch; rows are not
                            // read twice, because the next batch repositions with moveToPosition.
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                        // Apps are added once, to the last batch, after all file rows.
                        if (i == batchCount - 1) {
                            items.addAll(appItems);
                        }
                        for (HSSecurityInfo item : items) {
                            if (!scanner.running.get()) {
                                break;
                            }
                            // Each item gets its own task and callback, and the task is recorded
                            // in scanTasks, which startScan clears before each scan.
                            task = new SecurityInfoScanTask(new MediaScanResultCallback(this, completed, total));
                            task.executeOnExecutor(ScanExecutor.getInstance().executor, new HSSecurityInfo[]{item});
                            scanner.scanTasks.add(task);
                        }
                    }
                } catch (Exception e) {
                    // an error while walking the files ends the scan with code 4
                    e.printStackTrace();
                    scanner.reportError(4, e.getMessage());
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Failures before the cursor is available, such as in the query, also end the scan
            // with code 4.
            e.printStackTrace();
            scanner.reportError(4, e.getMessage());
        }
    }
}
