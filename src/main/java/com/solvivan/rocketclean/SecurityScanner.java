/*
 * Coordinates one security scan at a time. handleCommand picks a scan kind, claims the running
 * flag, stores the listener and the common handler, initialises the AVL engine and starts a worker
 * thread. Workers and their callbacks report back through the handler with count, progress and
 * result notifiers, and end the scan through reportError or finishScan. Both of those flip running
 * from true to false, so a scan gets at most one terminal callback and a new scan can then claim
 * the flag.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SecurityScanner {
    private final int batchSize = 1000;
    private final int progressInterval = 100;

    /**
     * Per-item tasks submitted by the media and list scans; it is a thread-safe list because
     * worker threads add to it.
     */
    public final List<ScanTask> scanTasks = new CopyOnWriteArrayList();
    /**
     * Set through compareAndSet(false, true) when a scan starts and cleared by reportError or
     * finishScan; workers poll it to stop submitting.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    Handler handler;
    /**
     * Progress counter shared by all result callbacks and used for the every-100 throttling; only
     * MediaScanResultCallback resets it.
     */
    int scannedCount = 0;
    SecurityScanListener listener;

    /**
     * Shared path for commands 2 and 3; in mode 3, MediaFileScanTask also scans the filtered apps.
     */
    private void startScan(int mode, HSAppFilter appFilter, SecurityScanListener listener) {
        // A request made while a scan runs is refused on the common handler with code 2 and leaves
        // the current scan's listener untouched.
        if (!this.running.compareAndSet(false, true)) {
            CommonUtils.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        try {
                            listener.onScanFailed(2, "Scan is Running");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Stored before init, so reportError can post an init failure to this listener on this
            // handler.
            this.listener = listener;
            handler = CommonUtils.getHandler();

            // 1001 means the AVL engine could not be initialised
            int result = AvlEngineInitializer.init();
            if (result == 1001) {
                reportError(result, "init AVLEngine failed");
            } else {
                // Emptied so scanTasks holds only this scan's tasks.
                scanTasks.clear();
                // Runs on a new thread, so the caller is not blocked by the cursor walk.
                new Thread(new MediaFileScanTask(this, mode, appFilter)).start();
            }
        }
    }

    /**
     * Command 1 scans installed apps with the AVL engine, 2 scans media files, 3 scans media files
     * and filtered apps, and 4 scans the given list; other values do nothing.
     */
    public final void handleCommand(int command, List<HSSecurityInfo> list, HSAppFilter filter, SecurityScanListener listener) {
        switch (command) {
            case 1:
                if (!this.running.compareAndSet(false, true)) {
                    CommonUtils.getHandler().post(new ScanBusyNotifier(this, listener));
                    break;
                } else {
                    this.listener = listener;
                    this.handler = CommonUtils.getHandler();
                    int result = AvlEngineInitializer.init();
                    if (result == 1001) {
                        reportError(result, "init AVLEngine failed");
                        break;
                    } else {
                        // This path does not clear scanTasks, since the engine scan submits no
                        // per-item tasks.
                        new Thread(new AvlAppScanTask(this, filter)).start();
                        break;
                    }
                }
            case 2:
                startScan(2, null, listener);
                break;
            case 3:
                startScan(3, filter, listener);
                break;
            case 4:
                if (!this.running.compareAndSet(false, true)) {
                    CommonUtils.getHandler().post(new ScanBusyNotifierAlt(this, listener));
                    break;
                } else {
                    this.listener = listener;
                    this.handler = CommonUtils.getHandler();
                    int result = AvlEngineInitializer.init();
                    if (result == 1001) {
                        reportError(result, "init AVLEngine failed");
                        break;
                    } else {
                        scanTasks.clear();
                        new Thread(new ListScanTask(this, list)).start();
                        break;
                    }
                }
        }
    }

    /**
     * Ends the scan with a failure; the compareAndSet lets only the first error or finish of a
     * scan reach the listener.
     */
    public final void reportError(final int errorCode, final String message) {
        if (this.running.compareAndSet(true, false)) {
            // Captured now, so the posted callback reaches this scan's listener even if a new scan
            // replaces the field first.
            final SecurityScanListener scanListener = listener;
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (scanListener != null) {
                        try {
                            scanListener.onScanFailed(errorCode, message);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Ends the scan successfully under the same one-shot rule as reportError. Workers call it when
     * total is zero, and result callbacks call it when the counter reaches total.
     */
    final void finishScan() {
        if (this.running.compareAndSet(true, false)) {
            final SecurityScanListener scanListener = listener;
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (scanListener != null) {
                        try {
                            scanListener.onScanFinished();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }
}
