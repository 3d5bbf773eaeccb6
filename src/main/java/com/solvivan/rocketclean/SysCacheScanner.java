package com.solvivan.rocketclean;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Reads the internal cache size of every installed app and clears those caches. Both need the
 * system calls that exist below Android M (getPackageSizeInfo and freeStorageAndNotify); from M on
 * the scan finds nothing. Callbacks arrive on the main thread.
 */
public final class SysCacheScanner {

    public interface SysCacheListener {
        void onProgress(int processedCount, int total, HSAppSysCache appCache);

        void onFailed(int failCode, String failMsg);

        void onFinished(List<HSAppSysCache> caches);
    }

    public static final class ScanManager {
        private static final SysCacheScanner INSTANCE = new SysCacheScanner();

        public static SysCacheScanner getInstance() {
            return INSTANCE;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SysCacheListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean scanning;
    private volatile boolean cancelled;

    private SysCacheScanner() {
    }

    /**
     * Starts a scan or joins the running one. Without reportProgress only onFinished is called.
     */
    public void startScan(final boolean reportProgress, SysCacheListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        if (scanning) {
            cancelled = false;
            return;
        }
        scanning = true;
        cancelled = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<HSAppSysCache> found = new ArrayList<>();
                boolean stopped = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    PackageManager pm = AppContext.getContext().getPackageManager();
                    List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                    for (int i = 0; i < apps.size() && !cancelled; i++) {
                        ApplicationInfo app = apps.get(i);
                        long size = readCacheSize(pm, app.packageName);
                        final HSAppSysCache cache = new HSAppSysCache(app.packageName, String.valueOf(app.loadLabel(pm)), size);
                        found.add(cache);
                        if (reportProgress) {
                            final int processed = i + 1;
                            final int total = apps.size();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!cancelled) {
                                        for (SysCacheListener l : listeners) {
                                            l.onProgress(processed, total, cache);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    stopped = found.size() < apps.size();
                }
                final boolean stoppedEarly = stopped;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        if (stoppedEarly && !cancelled) {
                            startScan(reportProgress, null);
                            return;
                        }
                        List<SysCacheListener> targets = new ArrayList<>(listeners);
                        listeners.clear();
                        if (!cancelled) {
                            for (SysCacheListener l : targets) {
                                l.onFinished(new ArrayList<>(found));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the listener; the scan stops once no listener is left.
     */
    public void stopScan(SysCacheListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            cancelled = true;
        }
    }

    /**
     * Asks the system to free all app caches, which clears the listed ones with the rest. Does
     * nothing from Android M on or for an empty list.
     */
    public void clean(List<HSAppSysCache> caches) {
        if (caches.isEmpty() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContext.getContext().getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) {
                        }
                    });
                } catch (RuntimeException e) {
                    // refused by the system: nothing is cleared
                }
            }
        });
    }

    /**
     * Waits up to 2 s for the system's answer; 0 when there is none.
     */
    private static long readCacheSize(PackageManager pm, String packageName) {
        final long[] size = new long[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            pm.getPackageSizeInfo(packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    if (succeeded && stats != null) {
                        size[0] = stats.cacheSize;
                    }
                    latch.countDown();
                }
            });
            latch.await(2, TimeUnit.SECONDS);
        } catch (RuntimeException | InterruptedException e) {
            return 0L;
        }
        return size[0];
    }
}
