/*
 * Coordinates three separate jobs on the AVL engine: a full installed-app scan shared by the
 * registered ScanListeners, a scan of a given list handed to SecurityScanner, and a switch of the
 * engine's ability mode whose listeners live in a ScanListenerRegistry. The full scan is guarded
 * by the running flag: startScan adds its listener, and only the call that flips running from
 * false to true collects targets and calls scanAll on a new thread. Every start, progress, finish
 * or failure is posted to the main handler, which is also where running is cleared. The switch
 * follows the same pattern with the registry's own flag and listener map. Update checks share no
 * state and start a new thread on each call.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the app virus scan through the AVL engine, one scan at a time, and reports to its listeners
 * on the main thread. A listener that starts a scan while one runs joins the running scan.
 */
public final class SecurityEngineManager {

    /**
     * Scan callbacks, all on the main thread. Progress indexes run from 1 to the total.
     */
    public interface ScanListener {
        /**
         * Sent to every listener present when the target count is posted; a listener joining after
         * the count is known gets it from startScan instead.
         */
        void onScanStarted(int totalCount);

        /**
         * appInfo is the target object built in runScan, updated with the engine's verdict.
         */
        void onScanProgress(int index, HSSecurityInfo appInfo);

        /**
         * This class passes code 4 when listing apps throws, when scanAll throws, or when the
         * engine reports a crash.
         */
        void onScanFailed(int resultCode, String message);

        /**
         * Each listener gets its own copy of the results, so changing one list affects no other
         * listener.
         */
        void onScanFinished(List<HSSecurityInfo> results);
    }

    /**
     * Callbacks of scan(list), on the main thread: onItemScanned for each app or matched file,
     * onProgress in percent, and at the end onSucceeded with the given list filled in, or onFailed.
     */
    public interface ScanCallback {
        /**
         * A whole percentage from integer division; it is 100 when the total is zero or never
         * arrived.
         */
        void onProgress(int progress);

        void onItemScanned(int index, HSSecurityInfo info);

        /**
         * The list passed here is the manager's copy of the requested items, not the caller's own
         * list.
         */
        void onSucceeded(List<HSSecurityInfo> results);

        void onFailed(int errorCode, String message);
    }

    /**
     * Result of checkEngineUpdateInfo, on the main thread.
     */
    public interface UpdateCheckListener {
        /**
         * errorCode is AvlEngineInitializer.INIT_FAILED when the engine will not initialise, or 4
         * when checkUpdate returns a negative value.
         */
        void onCheckFailed(int errorCode, String message);

        /**
         * The info records whether checkUpdate returned a positive value.
         */
        void onCheckSucceeded(HSSecurityEngineInfo info);
    }

    /**
     * Progress and result of switchToAbilityMode, on the main thread. A cancelled switch fails with
     * code 1.
     */
    public interface AbilityModeListener {
        void onProgress(int percent);

        void onSwitchFailed(int errorCode, String message);

        /**
         * The info is read after a successful switch and always reports no update available.
         */
        void onSwitchCompleted(HSSecurityEngineInfo info);
    }

    /**
     * Holder idiom: the manager is created the first time getInstance is called, and class
     * initialisation guarantees it is created once.
     */
    public static final class ScanManagerHolder {
        private static final SecurityEngineManager INSTANCE = new SecurityEngineManager();

        public static SecurityEngineManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Set by the caller before startScan. Apps on the security ignore list are always skipped.
     */
    public HSAppFilter appFilter;

    /**
     * Copy-on-write, so the loops that run on the main thread over this list keep working when a
     * listener is added or removed mid-loop.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by the claim in startScan and cleared only inside the runnables posted by finish, fail
     * and scanStop.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Item total of the running scan, or -1 before it is known. A joining listener gets it first.
     */
    private volatile int currentTotal = -1;

    /**
     * Kept apart from the full scan, so scan(list) never touches running, listeners or
     * currentTotal.
     */
    private final SecurityScanner listScanner = new SecurityScanner();
    /**
     * Holds the switch's listeners with the handler each is told on, plus its own running flag,
     * and is locked on itself.
     */
    private final ScanListenerRegistry switchRegistry = new ScanListenerRegistry();

    private SecurityEngineManager() {
    }

    /**
     * Scans the given items (apps by package, files by path), one list scan at a time; a request
     * made while one runs fails with code 2.
     */
    public void scan(final List<HSSecurityInfo> items, final ScanCallback callback) {
        // Copied so later changes to the caller's list do not reach the scan; the copy is what
        // onSucceeded hands back.
        final List<HSSecurityInfo> list = new ArrayList<>(items);
        listScanner.handleCommand(4, list, null, new SecurityScanListener() {
            // Set by onTotalCount and left at 0 if that never comes, which makes percent report
            // 100.
            int total;

            @Override
            public void onTotalCount(int count) {
                total = count;
            }

            @Override
            public void onScanProgress(int count, String path) {
                callback.onProgress(percent(count));
            }

            @Override
            public void onScanResult(int count, HSSecurityInfo info) {
                // The item is reported first, then the progress it brings.
                callback.onItemScanned(count, info);
                callback.onProgress(percent(count));
            }

            @Override
            public void onScanFailed(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            public void onScanFinished() {
                callback.onSucceeded(list);
            }

            private int percent(int count) {
                // Example: total 8 and count 3 give 3 * 100 / 8 = 37; total 0 gives 100 and avoids
                // a division by zero.
                return total <= 0 ? 100 : count * 100 / total;
            }
        });
    }

    /**
     * The engine's and its database's versions, and whether the engine offers something newer.
     */
    public static HSSecurityEngineInfo getEngineInfo(boolean updateAvailable) {
        // Both versions are read at call time, so the result reflects any switch already applied.
        return new HSSecurityEngineInfo(AVLEngine.getEngineVersion(),
                AVLEngine.getVirusDatabaseVersion(AppContext.getContext()), updateAvailable);
    }

    /**
     * Asks the engine for updates on a worker thread.
     */
    public static void checkEngineUpdateInfo(final UpdateCheckListener listener) {
        // Created on the calling thread but bound to the main looper, so the listener hears back
        // on the main thread wherever the check started.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The engine must initialise before checkUpdate; a non-zero result ends the check
                // here, before any update query.
                if (AvlEngineInitializer.init() != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCheckFailed(AvlEngineInitializer.INIT_FAILED, "init AVLEngine failed");
                        }
                    });
                    return;
                }
                // A positive result means an update is offered, zero means none, and a negative
                // result is reported as a failure.
                final int result = AVLEngine.checkUpdate(AppContext.getContext());
                // Built on the worker thread before posting, so the version reads stay off the
                // main thread.
                final HSSecurityEngineInfo info = getEngineInfo(result > 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result < 0) {
                            listener.onCheckFailed(4, "check update failed: " + result);
                        } else {
                            listener.onCheckSucceeded(info);
                        }
                    }
                });
            }
        }, "EngineUpdateCheck").start();
    }

    /**
     * Switches the engine's ability mode (1 local, 2 local and cloud). A listener added while a
     * switch runs gets the same outcome. After a switch the next scan reports its time.
     */
    public void switchToAbilityMode(final int mode, final AbilityModeListener listener) {
        // The listener is stored before the running check and under the same lock, so a listener
        // that arrives during a switch waits for that switch's outcome instead of starting a
        // second one.
        synchronized (switchRegistry) {
            switchRegistry.listeners.put(new EngineListener() {
                @Override
                public void onProgress(int percent) {
                    listener.onProgress(percent);
                }

                @Override
                public void onEngineInfo(HSSecurityEngineInfo info) {
                    listener.onSwitchCompleted(info);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    listener.onSwitchFailed(errorCode, message);
                }

                @Override
                public void onFinished() {
                }
            }, new Handler(Looper.getMainLooper()));
            // Only the caller that flips the flag from false to true goes on to start the worker;
            // the others just wait with their stored listener.
            if (!switchRegistry.running.compareAndSet(false, true)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking call on this worker thread; 0 means success, and 1 is reported as a
                // cancellation.
                int result = AVLEngine.switchAbility(AppContext.getContext(), mode);
                if (result != 0) {
                    // Any non-zero result ends the switch through the registry, with the engine's
                    // result as the error code.
                    switchRegistry.dispatchResult(result, result == 1 ? "switch cancelled" : "switch failed");
                    return;
                }
                // Written only after a successful switch and before any listener is told of it.
                PreferenceStore2.getInstance(AppContext.getContext(), "LIB_CLEAN_PREFS").putBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", true);
                HSSecurityEngineInfo info = getEngineInfo(false);
                final Map<EngineListener, Handler> snapshot;
                // Claimed like dispatchResult, so a cancel that came first wins.
                synchronized (switchRegistry) {
                    if (!switchRegistry.running.compareAndSet(true, false)) {
                        return;
                    }
                    // Listeners are copied and removed under the lock, so a listener added after
                    // this point is not told about this switch and starts a new one.
                    snapshot = new HashMap<>(switchRegistry.listeners);
                    switchRegistry.listeners.clear();
                }
                // Each listener is told on its own handler, in this order: progress 100, then the
                // engine info, then a stop notice.
                for (final Map.Entry<EngineListener, Handler> entry : snapshot.entrySet()) {
                    entry.getValue().post(new Runnable() {
                        @Override
                        public void run() {
                            entry.getKey().onProgress(100);
                        }
                    });
                    // Posted rather than run here, so the notifier runs on the listener's handler
                    // after the progress post.
                    entry.getValue().post(new EngineInfoNotifier(switchRegistry, entry.getKey(), info));
                    entry.getValue().post(new ListenerStopNotifier(switchRegistry, entry.getKey()));
                }
            }
        }, "EngineSwitch").start();
    }

    /**
     * Ends a running switch; its listeners get onSwitchFailed with code 1.
     */
    public void cancelSwitch() {
        // Code 1 is the same code that an engine-reported cancellation produces.
        switchRegistry.dispatchResult(1, "switch cancelled");
    }

    public boolean isScanning() {
        // Stays true while a finish or failure is still queued on the main thread, because running
        // is cleared there.
        return running.get();
    }

    public void startScan(final ScanListener listener) {
        // Adding before the claim means the scan thread's broadcasts already include this
        // listener; a listener already present is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // currentTotal is reset here so that a listener joining before the new count is known does
        // not get the previous scan's count.
        if (running.compareAndSet(false, true)) {
            currentTotal = -1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runScan(AppContext.getContext());
                }
            }, "SecurityScan").start();
        } else if (listener != null && currentTotal >= 0) {
            // A listener that joins while the total is still -1 needs nothing more: it is already
            // in listeners when runScan posts onScanStarted.
            final int total = currentTotal;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanStarted(total);
                }
            });
        }
    }

    /**
     * Removes the listener. When no listener is left the running scan is stopped.
     */
    public void stopScan(ScanListener listener) {
        // running is not cleared here; the engine's stop leads to scanStop, which clears it on the
        // main thread.
        listeners.remove(listener);
        if (listeners.isEmpty() && running.get()) {
            AVLEngine.stopScan();
        }
    }

    private void runScan(Context context) {
        // Own package, plain system apps and apps left out by appFilter are not scanned; updated
        // system apps are.
        final Map<String, HSSecurityInfo> targets = new HashMap<>();
        // Packages on the ignore list are skipped whatever appFilter says.
        final List<String> ignored = IgnoreListManager.getIgnoreList(context);
        PackageManager pm = context.getPackageManager();
        // A null appFilter falls back to a default HSAppFilter.
        HSAppFilter filter = appFilter == null ? new HSAppFilter() : appFilter;
        try {
            Set<String> excluded = filter.collectExcludedPackages(context);
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
                if (system || context.getPackageName().equals(info.packageName) || ignored.contains(info.packageName)
                        || filter.isFiltered(new HSAppFilter.a(info.packageName, info, false), excluded)) {
                    continue;
                }
                // Falls back to the package name when no label loads.
                CharSequence label = info.loadLabel(pm);
                // Keyed by package name, and scanSingleEnd looks results up with its filePath
                // argument against these keys.
                targets.put(info.packageName, new HSSecurityInfo(info.packageName,
                        label == null ? info.packageName : label.toString(), info.sourceDir));
            }
        } catch (RuntimeException e) {
            // Any runtime failure while listing apps ends the scan with code 4 before the engine
            // is called.
            fail(4, e.getMessage());
            return;
        }
        final int total = targets.size();
        // Published before onScanStarted is posted, so a listener that joins from now on gets the
        // count from startScan.
        currentTotal = total;
        final List<HSSecurityInfo> results = new ArrayList<>();
        post(new Runnable() {
            @Override
            public void run() {
                for (ScanListener l : listeners) {
                    l.onScanStarted(total);
                }
            }
        });
        // With no targets the engine is not called; listeners get onScanStarted(0) and then an
        // empty onScanFinished, posted in that order.
        if (total == 0) {
            finish(results);
            return;
        }
        try {
            AVLEngine.scanAll(context, new AVLScanListener() {
                @Override
                public void scanStart() {
                }

                @Override
                public void scanCount(int count) {
                }

                @Override
                public void scanSingleIng(String path) {
                }

                @Override
                public void scanSingleEnd(int scanResult, String virusName, String filePath, String desc, String apkPath) {
                    // A path that is not among the targets is dropped, so only listed apps count
                    // towards progress.
                    final HSSecurityInfo info = targets.get(filePath);
                    if (info == null) {
                        return;
                    }
                    info.setScanResult(scanResult, virusName, desc);
                    results.add(info);
                    // Read right after the add, so the first reported result posts index 1.
                    final int index = results.size();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (ScanListener l : listeners) {
                                l.onScanProgress(index, info);
                            }
                        }
                    });
                }

                @Override
                public void scanFinished() {
                    // finish copies nothing here; each listener's copy is made later on the main
                    // thread.
                    finish(results);
                }

                @Override
                public void scanStop() {
                    // A listener that arrived after the stop request gets a fresh scan.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first so that startScan(null) can claim the flag; a null
                            // listener adds no one and only restarts the scan for listeners still
                            // registered.
                            running.set(false);
                            if (!listeners.isEmpty()) {
                                startScan(null);
                            }
                        }
                    });
                }

                @Override
                public void onCrash() {
                    // An engine crash is reported like any other failure, with code 4.
                    fail(4, "AVLEngine crash");
                }
            }, 1);
        } catch (RuntimeException e) {
            fail(4, e.getMessage());
        }
    }

    private void finish(final List<HSSecurityInfo> results) {
        post(new Runnable() {
            @Override
            public void run() {
                // Cleared inside the posted runnable, so isScanning stays true until the listeners
                // are about to be told.
                running.set(false);
                for (ScanListener l : listeners) {
                    l.onScanFinished(new ArrayList<>(results));
                }
            }
        });
    }

    private void fail(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                running.set(false);
                for (ScanListener l : listeners) {
                    l.onScanFailed(code, message);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // Every full-scan callback goes through this handler, so listeners hear them on the main
        // thread in the order they were posted.
        mainHandler.post(runnable);
    }
}
