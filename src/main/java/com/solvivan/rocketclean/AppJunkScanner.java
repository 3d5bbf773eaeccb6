/*
 * Walks the first-level folders under Android/data and Android/obb on one background thread and
 * turns each folder holding junk into an HSAppJunkCache: the cache folder for an installed app,
 * the whole folder for an unknown package. Listeners added through startScan share one running
 * scan, and progress, results and failures are posted to the main looper. The listener list is
 * emptied when a result or failure is delivered. The scanning and cancelled flags are shared
 * across threads: stopScan sets cancelled once the last listener leaves, and a startScan during a
 * run clears it again. clean uses the same single-thread executor, so a clean queued during a scan
 * starts only after that scan's loop ends.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.JunkFiles;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans shared storage for app junk: the cache folder of each installed app under
 * Android/data/&lt;package&gt;/cache, and the folders under Android/data and Android/obb left by
 * apps that are no longer installed (residual junk). Cleaning deletes them. Callbacks arrive on the
 * main thread.
 */
public final class AppJunkScanner {

    public interface AppJunkListener {
        void onProgress(int processedCount, HSAppJunkCache appCache);

        void onFailed(int failCode, String failMsg);

        void onFinished(List<HSAppJunkCache> caches);
    }

    /** Kind of the cache folder of an installed app. */
    public static final String KIND_CACHE = "cache";

    public static final class ScanManager {
        /**
         * The one shared scanner, created when ScanManager is first loaded.
         */
        private static final AppJunkScanner INSTANCE = new AppJunkScanner();

        public static AppJunkScanner getInstance() {
            return INSTANCE;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AppJunkListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean scanning;
    private volatile boolean cancelled;

    private AppJunkScanner() {
    }

    /**
     * Starts a scan or joins the running one. Without reportProgress the listener only gets the
     * final list.
     */
    public void startScan(final boolean reportProgress, AppJunkListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        // A scan is already running, so the listener joins it. Clearing cancelled undoes an
        // earlier stop, so the loop keeps going instead of being abandoned.
        if (scanning) {
            cancelled = false;
            return;
        }
        scanning = true;
        cancelled = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<HSAppJunkCache> found = new ArrayList<>();
                File root = Environment.getExternalStorageDirectory();
                // Without a shared storage directory the scan fails with code 1, and every waiting
                // listener gets onFailed.
                if (root == null || !root.isDirectory()) {
                    deliverFailure(1, "no shared storage");
                    return;
                }
                Context context = AppContext.getContext();
                PackageManager pm = context.getPackageManager();
                String self = context.getPackageName();
                List<File> folders = new ArrayList<>();
                addChildren(folders, new File(root, "Android/data"));
                addChildren(folders, new File(root, "Android/obb"));
                int processed = 0;
                boolean stopped = false;
                for (File folder : folders) {
                    if (cancelled) {
                        stopped = true;
                        break;
                    }
                    String packageName = folder.getName();
                    // The app's own folder and folders whose names start with a dot are not
                    // reported.
                    if (packageName.equals(self) || packageName.startsWith(".")) {
                        continue;
                    }
                    HSAppJunkCache cache = null;
                    // A null label means the package is not installed, so its folder is treated as
                    // residual junk.
                    String label = labelOf(pm, packageName);
                    if (label != null) {
                        File cacheDir = new File(folder, "cache");
                        long size = JunkFiles.sizeOf(cacheDir);
                        // An installed app is reported only when its cache folder under
                        // Android/data holds bytes. Its obb folder is never reported.
                        if (size > 0 && folder.getParentFile().getName().equals("data")) {
                            cache = new HSAppJunkCache(packageName, label, cacheDir.getAbsolutePath(), KIND_CACHE, true, size);
                        }
                    } else {
                        long size = JunkFiles.sizeOf(folder);
                        if (size > 0) {
                            // Residual entries carry the label "None", use the package name as
                            // their kind, and point at the whole folder.
                            cache = new HSAppJunkCache(packageName, "None", folder.getAbsolutePath(), packageName, false, size);
                        }
                    }
                    if (cache != null) {
                        found.add(cache);
                        // processed counts found entries, not visited folders. For example, if
                        // only the first and third folders hold junk, progress reports 1 and then
                        // 2.
                        processed++;
                        if (reportProgress) {
                            final int count = processed;
                            final HSAppJunkCache item = cache;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress posted before a stop is still dropped if the scan
                                    // has been cancelled by the time it runs.
                                    if (!cancelled) {
                                        for (AppJunkListener l : listeners) {
                                            l.onProgress(count, item);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                final boolean stoppedEarly = stopped;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        // The loop broke on cancel, but a listener has since rejoined and cleared
                        // the flag. Instead of delivering a partial list, the scan restarts from
                        // the beginning and reuses this call's reportProgress.
                        if (stoppedEarly && !cancelled) {
                            startScan(reportProgress, null);
                            return;
                        }
                        // The listeners are copied before clearing, so a listener added from
                        // inside onFinished is not told here. Each listener gets its own copy of
                        // the list.
                        List<AppJunkListener> targets = new ArrayList<>(listeners);
                        listeners.clear();
                        // On a cancelled scan the listeners are still cleared, but nothing is
                        // delivered.
                        if (!cancelled) {
                            for (AppJunkListener l : targets) {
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
    public void stopScan(AppJunkListener listener) {
        listeners.remove(listener);
        // This also cancels when the removed listener was never registered, as long as the list is
        // empty.
        if (listeners.isEmpty()) {
            cancelled = true;
        }
    }

    /**
     * Deletes the junk of every entry on the background thread: the contents of an app cache
     * folder, or the whole residual folder.
     */
    public void clean(final List<HSAppJunkCache> caches) {
        // The list is copied, so the caller's later changes to it do not affect what gets deleted.
        final List<HSAppJunkCache> targets = new ArrayList<>(caches);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (HSAppJunkCache cache : targets) {
                    File file = new File(cache.p);
                    if (cache.pl) {
                        JunkFiles.deleteContents(file);
                    } else {
                        JunkFiles.delete(file);
                    }
                }
            }
        });
    }

    private void deliverFailure(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing scanning on the main thread lets a later startScan begin a new run.
                // This path delivers even when the scan was cancelled.
                scanning = false;
                List<AppJunkListener> targets = new ArrayList<>(listeners);
                listeners.clear();
                for (AppJunkListener l : targets) {
                    l.onFailed(code, message);
                }
            }
        });
    }

    private static void addChildren(List<File> out, File dir) {
        // listFiles returns null for a missing or unreadable directory, which then adds no
        // folders.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    out.add(child);
                }
            }
        }
    }

    /**
     * The label of an installed package, or null when the package is not installed.
     */
    private static String labelOf(PackageManager pm, String packageName) {
        try {
            CharSequence label = pm.getApplicationInfo(packageName, 0).loadLabel(pm);
            // An installed app without a label gets its package name, so only a missing package
            // yields null.
            return label == null ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
