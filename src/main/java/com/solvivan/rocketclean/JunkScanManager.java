/*
 * Runs one shared junk scan across four scanners: system cache, memory, app junk and path files.
 * Each scanner owns a quarter of the progress (0 to 25), and the scan is complete when the
 * quarters sum to 100. Found items go into a shared ScanResult and a per-scan JunkScanStats. The
 * handler sends smoothed progress snapshots to listeners every 2 seconds and ends the scan on a
 * timeout. A still-valid result is returned at once without rescanning, and content observers on
 * the ignore-list prefs invalidate it.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class JunkScanManager {
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile JunkScanManager instance;

    /**
     * The callbacks are kept so the timeout can pass the same instances to each scanner's
     * stopScan; they are nulled whenever a scan ends.
     */
    public SysCacheScanner.SysCacheListener sysCacheCallback;
    public MemoryScanner.CleanListener memoryCallback;
    public AppJunkScanner.AppJunkListener appJunkCallback;
    public PathFileScanner.PathFileListener pathFileCallback;

    /**
     * Shared across scans; startScan checks isValid to decide whether to deliver it directly or
     * rescan.
     */
    public ScanResult result;
    /**
     * Both the timeout message and finishScanIfDone check and clear this flag, so listeners get
     * onFinished at most once per scan.
     */
    public boolean scanning;

    /**
     * The message what-code for the timeout; the literal 100 used below is the periodic progress
     * tick.
     */
    private static final int SCAN_MESSAGE = 101;
    /**
     * 60 seconds, the timeout addListener uses.
     */
    private static final long SCAN_DURATION = 60 * 1000;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_MESSAGE:
                    // Scan timed out: stop all scanners and report what was found so far
                    if (scanning) {
                        scanning = false;
                        SysCacheScanner.ScanManager.getInstance().stopScan(sysCacheCallback);
                        AppJunkScanner.ScanManager.getInstance().stopScan(appJunkCallback);
                        PathFileScanner.ScanManager.getInstance().stopScan(pathFileCallback);
                        MemoryScanner.Holder.getInstance().stopScan(memoryCallback);
                        memoryCallback = null;
                        pathFileCallback = null;
                        appJunkCallback = null;
                        sysCacheCallback = null;
                        // Forcing every quarter to 25 makes totalProgress 100, so a timed-out
                        // result carries the same completed stats as a normal finish.
                        stats.systemProgress = 25;
                        stats.memoryProgress = 25;
                        stats.appJunkProgress = 25;
                        stats.adProgress = 25;
                        result.setStats(stats);
                        for (ScanListener listener : listeners) {
                            listener.onFinished(result);
                        }
                        // Cleared so listeners from this scan are not notified by a later one.
                        listeners.clear();
                    }
                    break;
                case 100:
                    if (scanning) {
                        // Move the shown progress halfway toward the real progress
                        float currentTarget = stats.totalProgress() / 100f;
                        // Each tick halves the gap, so with a target of 1.0 the shown progress
                        // goes 0.5, 0.75, 0.875 and approaches the target without jumping.
                        progress += (currentTarget - progress) / 2;
                        JunkScanStats snapshot = buildSnapshot();
                        for (ScanListener listener : listeners) {
                            listener.onProgress(snapshot);
                        }
                        // Reschedules itself every 2 seconds; the loop stops once scanning is
                        // false, because nothing is reposted then.
                        sendEmptyMessageDelayed(100, 2 * 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Double-checked locking: only the first caller creates the instance under the class lock, and
     * later calls skip the lock.
     */
    public static JunkScanManager getInstance() {
        JunkScanManager localInstance = instance;
        if (localInstance == null) {
            synchronized (JunkScanManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new JunkScanManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Called after every scanner callback that may change the totals; it either completes the scan
     * or makes sure the progress tick loop is running.
     */
    private void finishScanIfDone() {
        if (!scanning) {
            return;
        }

        if (stats.totalProgress() == 100) {
            // Drops the pending timeout and any queued progress tick, so neither fires after this
            // finish.
            handler.removeCallbacksAndMessages(null);

            scanning = false;
            result.setStats(stats);
            for (ScanListener listener : listeners) {
                listener.onFinished(result);
            }
            listeners.clear();
            memoryCallback = null;
            sysCacheCallback = null;
            appJunkCallback = null;
            pathFileCallback = null;
        } else {
            // Only one tick loop runs at a time, because a new one starts only when no tick
            // message is already queued.
            if (!handler.hasMessages(100)) {
                handler.sendEmptyMessage(100);
            }
        }
    }

    public interface ScanListener {
        void onProgress(JunkScanStats stats);

        void onFinished(ScanResult result);
    }

    /**
     * A copy-on-write list lets startScan add listeners while the handler is iterating over them.
     */
    public List<ScanListener> listeners;

    private JunkScanManager() {
        listeners = new CopyOnWriteArrayList<>();
        result = new ScanResult();
        // Any change to one of the four ignore lists invalidates the cached result, so the next
        // startScan rescans instead of returning stale items.
        ContentObserver observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                result.invalidate();
            }
        };
        JunkCleanStore.registerJunkCleanObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
        JunkCleanStore.registerJunkCleanObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK");
        JunkCleanStore.registerJunkCleanObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK");
        JunkCleanStore.registerJunkCleanObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
    }

    /**
     * Replaced with a fresh instance at the start of every scan; it is null until the first scan
     * starts.
     */
    private JunkScanStats stats;
    /**
     * The smoothing factor from 0 to 1 that the progress tick moves toward totalProgress / 100.
     */
    private float progress;

    /**
     * Copies the live stats scaled by the smoothed factor, e.g. systemJunkSize 1000 with progress
     * 0.5 gives 500. scannedPackages is the same list object, not a copy.
     */
    private JunkScanStats buildSnapshot() {
        JunkScanStats stats = new JunkScanStats();
        stats.scannedPackages = this.stats.scannedPackages;
        stats.currentPackageName = this.stats.currentPackageName;
        stats.systemJunkSize = (long) (this.stats.systemJunkSize * progress);
        stats.memoryJunkSize = (long) (this.stats.memoryJunkSize * progress);
        stats.appJunkRiskSize = (long) (this.stats.appJunkRiskSize * progress);
        stats.appJunkSafeSize = (long) (this.stats.appJunkSafeSize * progress);
        stats.appJunkSize = (long) (this.stats.appJunkSize * progress);
        stats.adJunkSize = (long) (this.stats.adJunkSize * progress);
        stats.appJunkProgress = (int) (this.stats.appJunkProgress * progress);
        stats.systemProgress = (int) (this.stats.systemProgress * progress);
        stats.memoryProgress = (int) (this.stats.memoryProgress * progress);
        stats.adProgress = (int) (this.stats.adProgress * progress);
        return stats;
    }

    /**
     * Each progress field is one scanner's quarter, from 0 to 25, and appJunkSafeSize plus
     * appJunkRiskSize split appJunkSize.
     */
    public static final class JunkScanStats {
        public String currentPackageName = "";
        public long systemJunkSize;
        public long memoryJunkSize;
        public long appJunkRiskSize;
        public long appJunkSafeSize;
        public long appJunkSize;
        public long adJunkSize;
        List<String> scannedPackages = new ArrayList<>();

        public int systemProgress;
        public int memoryProgress;
        public int appJunkProgress;
        public int adProgress;

        /**
         * Leaves out the safe and risk sizes because they are already counted inside appJunkSize.
         */
        public final long totalSize() {
            return systemJunkSize + memoryJunkSize + appJunkSize + adJunkSize;
        }

        /**
         * Reaches 100 only when all four quarters are at 25, which is the completion test in
         * finishScanIfDone.
         */
        public final int totalProgress() {
            return systemProgress + memoryProgress + appJunkProgress + adProgress;
        }

        @Override
        public String toString() {
            return "current packageName:" + currentPackageName
                    + ", systemJunkSize:" + systemJunkSize
                    + ", memoryJunkSize:" + memoryJunkSize
                    + ", appJunkSize:" + appJunkSize
                    + ", adJunkSize:" + adJunkSize
                    + ", systemProgress:" + systemProgress
                    + ", memoryProgress:" + memoryProgress
                    + ", appJunkProgress:" + appJunkProgress
                    + ", adProgress:" + adProgress;
        }
    }

    /**
     * Joins a running scan or starts one with the 60-second timeout and the system cache scan
     * enabled.
     */
    public final void addListener(ScanListener listener) {
        startScan(listener, SCAN_DURATION, true);
    }

    /**
     * Has three outcomes: a valid result goes straight to the listener, which is not registered;
     * during a running scan the listener is registered and gets a snapshot at once; otherwise a
     * new scan starts.
     */
    public final void startScan(ScanListener listener, long duration, boolean scanSystem) {
        if (result.isValid()) {
            listener.onFinished(result);
            return;
        }

        listeners.add(listener);
        if (scanning) {
            // The scan is already running
            listener.onProgress(buildSnapshot());
            return;
        }

        scanning = true;
        this.progress = 0;
        stats = new JunkScanStats();
        // The result is marked not valid before this scan refills it.
        result.invalidate();

        // The system cache scan runs only below API 23 and when requested; otherwise its quarter
        // counts as done at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && scanSystem) {
            sysCacheCallback = new SysCacheScanner.SysCacheListener() {
                private int maxCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 15 : Integer.MAX_VALUE;
                private List<String> ignoredPackages = JunkCleanStore.loadSystemIgnoreList();

                @Override
                public void onProgress(int processedCount, int total, HSAppSysCache appCache) {
                    String logMsg = "HSAppSysCache Scan onProgressUpdated, processedCount：" + processedCount + ", total：" + total + ", HSAppSysCache.getPackageName()：" + appCache.getPackageName();
                    // Progress only records names; sizes are added once the full list arrives in
                    // onFinished.
                    stats.scannedPackages.add(appCache.getPackageName());
                    stats.currentPackageName = appCache.getPackageName();
                }

                @Override
                public void onFailed(int failCode, String failMsg) {
                    stats.systemProgress = 25;
                    finishScanIfDone();
                    String logMsg = "HSAppSysCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
                }

                @Override
                public void onFinished(List<HSAppSysCache> haList) {
                    for (HSAppSysCache appCache : haList) {
                        if (ignoredPackages.contains(appCache.getPackageName())) {
                            continue;
                        }
                        // Only caches larger than 13 KB (13312 bytes) count, and adding stops once
                        // result.systemCaches holds maxCount entries.
                        if (appCache.getSize() > 13 * 1024) {
                            if (result.systemCaches.size() < maxCount) {
                                stats.systemJunkSize += appCache.getSize();
                                result.systemCaches.add(appCache);
                            } else {
                                break;
                            }
                        }
                    }
                    stats.systemProgress = 25;
                    finishScanIfDone();
                }
            };
            SysCacheScanner.ScanManager.getInstance().startScan(true, sysCacheCallback);
        } else {
            stats.systemProgress = 25;
            // The other quarters are still 0 here, so this call cannot finish the scan; it starts
            // the progress tick loop.
            finishScanIfDone();
        }
        if (JunkCleanStore.shouldShowMemoryJunk()) {
            // The app filter must be set before the memory scan starts.
            MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter());
            memoryCallback = new MemoryScanner.CleanListener() {
                @Override
                public void onProgressUpdated(int processedCount, int total, HSAppMemory appCache) {
                    // Scales this scanner's quarter by the share of apps done, e.g. 3 of 12 gives
                    // (int) (25 * 0.25) = 6.
                    int increment =  (int) (25f * ((float) processedCount / total));
                    stats.memoryProgress = increment;
                    // Apps with no memory to free are counted in progress but not recorded.
                    if (appCache.getSize() > 0) {
                        stats.scannedPackages.add(appCache.getPackageName());
                        stats.currentPackageName = appCache.getPackageName();
                        stats.memoryJunkSize += appCache.getSize();
                        result.memoryApps.add(appCache);
                    }
                    finishScanIfDone();
                    String logMsg = "HSAppMemory Scan onProgressUpdated, processedCount：" + processedCount + ", total：" + total + ", HSAppMemory.getPackageName()：" + appCache.getPackageName();
                }

                @Override
                public void onFailed(int failCode, String failMsg) {
                    stats.memoryProgress = 25;
                    finishScanIfDone();
                    String logMsg = "HSAppMemory Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
                }

                @Override
                public void onSucceeded(List<HSAppMemory> haList, long totalCacheSize) {
                    // Skips a second finishScanIfDone call when onProgressUpdated already set 25 at the
                    // last app.
                    if (stats.memoryProgress != 25) {
                        stats.memoryProgress = 25;
                        finishScanIfDone();
                    }
                }
            };
            MemoryScanner.Holder.getInstance().startScan(true, memoryCallback);
        } else {
            // When memory junk is not shown, its quarter is marked done so the total can still
            // reach 100.
            stats.memoryProgress = 25;
            finishScanIfDone();
        }
        appJunkCallback = new AppJunkScanner.AppJunkListener() {
            // The ignore lists are read once, when the callback is built at scan start.
            private List<PackageFileRule> ignoreRules = JunkCleanStore.loadCacheIgnoreList();
            private Set<String> ignoredPackages = JunkCleanStore.loadResidualIgnorePackageNames();
            @Override
            public void onProgress(int processedCount, HSAppJunkCache appCache) {
                if (!ignoredPackages.contains(appCache.getPackageName())) {
                    for (PackageFileRule rule : ignoreRules) {
                        // A rule skips this item when it names the same package and its file list
                        // contains the item's l.
                        if (TextUtils.equals(rule.getPackageName(), appCache.getPackageName()) && rule.getFileNames().contains(appCache.l)) {
                            return;
                        }
                    }
                    if (appCache.getSize() > 0) {
                        stats.scannedPackages.add(appCache.getPackageName());
                        stats.currentPackageName = appCache.getPackageName();
                        stats.appJunkSize += appCache.getSize();
                        result.appJunkCaches.add(appCache);
                        finishScanIfDone();
                        // pl decides whether the size counts as safe or risky app junk.
                        if (appCache.pl) {
                            stats.appJunkSafeSize += appCache.getSize();
                        } else {
                            stats.appJunkRiskSize += appCache.getSize();
                        }
                    }
                    String logMsg = "HSAppJunkCache Scan onProgressUpdated, processedCount：" + processedCount + ", HSAppJunkCache.getPackageName()：" + appCache.getPackageName();
                }
            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                stats.appJunkProgress = 25;
                finishScanIfDone();
                String logMsg = "HSAppJunkCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
            }

            @Override
            public void onFinished(List<HSAppJunkCache> haList) {
                stats.appJunkProgress = 25;
                finishScanIfDone();
            }
        };
        // App junk has no progress count, so its quarter jumps from 0 to 25 only on finish or
        // failure.
        AppJunkScanner.ScanManager.getInstance().startScan(true, appJunkCallback);
        pathFileCallback = new PathFileScanner.PathFileListener() {
            private List<String> ignoredPaths = JunkCleanStore.loadAdIgnoreList();
            @Override
            public void onProgress(int processedCount, HSPathFileCache appCache) {
                // Entries whose pl is in the ad ignore list are skipped, and only entries with a
                // positive p are counted; p is summed into adJunkSize and l is recorded as the
                // current name.
                if (!ignoredPaths.contains(appCache.pl)) {
                    if (appCache.p > 0) {
                        stats.scannedPackages.add(appCache.l);
                        stats.currentPackageName = appCache.l;
                        stats.adJunkSize += appCache.p;
                        result.pathFileCaches.add(appCache);
                        finishScanIfDone();
                    }
                    String logMsg = "HSPathFileCache Scan onProgressUpdated, processedCount：" + processedCount + ", HSPathFileCache.getPath()：" + appCache.l;
                }
            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                stats.adProgress = 25;
                finishScanIfDone();
                String logMsg = "HSPathFileCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg;
            }

            @Override
            public void onFinished() {
                stats.adProgress = 25;
                finishScanIfDone();
            }
        };
        PathFileScanner.ScanManager.getInstance().startScan(pathFileCallback);

        // The timeout is scheduled last; finishScanIfDone removes it if all four quarters complete
        // first.
        handler.sendEmptyMessageDelayed(SCAN_MESSAGE, duration);
    }
}
