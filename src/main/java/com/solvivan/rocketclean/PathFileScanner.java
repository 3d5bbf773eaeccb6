/*
 * Walks shared storage on one background thread, reporting ad library cache folders by exact
 * lower-case name and APK files whose package is already installed at the same or a newer version
 * code. Each match and the end of a scan are posted to the main thread. All callers share the
 * singleton: startScan while a scan runs only adds its listener, and when the last listener leaves
 * through stopScan the walk stops early. clean deletes on the same executor, so it runs only after
 * any queued scan.
 */
package com.solvivan.rocketclean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.JunkFiles;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans shared storage with path rules: cache folders that ad libraries leave outside the apps'
 * own folders, and APK files of apps already installed in the same or a newer version (obsolete
 * APKs). Android/data and Android/obb are left to AppJunkScanner. Cleaning deletes the matches.
 * Callbacks arrive on the main thread.
 */
public final class PathFileScanner {

    public interface PathFileListener {
        void onProgress(int processedCount, HSPathFileCache fileCache);

        void onFailed(int failCode, String failMsg);

        void onFinished();
    }

    /** Rule name of obsolete APK files. */
    public static final String RULE_OBSOLETE_APK = "Obsolete APK";

    /**
     * Folder names of ad library caches (lower case) and the rule name each is reported under.
     */
    private static final String[][] AD_FOLDER_RULES = {
            {".adcache", "Ad cache"},
            {"adcache", "Ad cache"},
            {"ads_cache", "Ad cache"},
            {".admob", "AdMob"},
            {"mopub", "MoPub"},
            {".mopub", "MoPub"},
            {"applovin", "AppLovin"},
            {".vungle", "Vungle"},
            {"vungle_cache", "Vungle"},
            {"unityads", "Unity Ads"},
            {".inmobi", "InMobi"},
            {"ironsource", "ironSource"},
            {".chartboost", "Chartboost"},
    };

    private static final int MAX_DEPTH = 4;

    /**
     * Holder class: the scanner is built the first time getInstance is called.
     */
    public static final class ScanManager {
        private static final PathFileScanner INSTANCE = new PathFileScanner();

        public static PathFileScanner getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A single thread keeps scans and deletions in order, never running two at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener call stopScan or startScan from inside a callback while report
     * is looping over the list.
     */
    private final List<PathFileListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * scanning stays true from startScan until the final main-thread post. cancelled is set when
     * the listener list empties. aborted records that walk returned early because of it.
     */
    private volatile boolean scanning;
    private volatile boolean cancelled;
    private volatile boolean aborted;
    /**
     * Number of matches in the current scan, reset by each startScan.
     */
    private int processed;

    private PathFileScanner() {
    }

    /**
     * Starts a scan or joins the running one; each match is reported through onProgress.
     */
    public void startScan(PathFileListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        // Joining clears cancelled, so a scan that is winding down carries on; if walk already
        // aborted, the final post restarts it.
        if (scanning) {
            cancelled = false;
            return;
        }
        scanning = true;
        cancelled = false;
        aborted = false;
        processed = 0;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File root = Environment.getExternalStorageDirectory();
                // Without a readable storage root, every waiting listener gets onFailed with code
                // 1 and is removed.
                if (root == null || !root.isDirectory()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanning = false;
                            List<PathFileListener> targets = new ArrayList<>(listeners);
                            listeners.clear();
                            for (PathFileListener l : targets) {
                                l.onFailed(1, "no shared storage");
                            }
                        }
                    });
                    return;
                }
                walk(root, root, 0, AppContext.getContext().getPackageManager());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        // For example, the last listener stops, walk sets aborted and returns,
                        // then a new listener joins before this post; cancelled is false again, so
                        // the scan restarts with the listeners already in the list, and counts
                        // begin again at 1.
                        if (aborted && !cancelled && !listeners.isEmpty()) {
                            startScan(null);
                            return;
                        }
                        List<PathFileListener> targets = new ArrayList<>(listeners);
                        listeners.clear();
                        if (!cancelled) {
                            for (PathFileListener l : targets) {
                                l.onFinished();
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
    public void stopScan(PathFileListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            cancelled = true;
        }
    }

    /**
     * Deletes every matched path on the background thread.
     */
    public void clean(List<HSPathFileCache> caches) {
        final List<HSPathFileCache> targets = new ArrayList<>(caches);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (HSPathFileCache cache : targets) {
                    JunkFiles.delete(new File(cache.l));
                }
            }
        });
    }

    private void walk(File root, File dir, int depth, PackageManager pm) {
        File[] children = dir.listFiles();
        // listFiles returns null for an unreadable folder, which is skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Checked before each entry, so a cancel takes effect at the next file or folder.
            if (cancelled) {
                aborted = true;
                return;
            }
            if (child.isDirectory()) {
                // Only the top-level folder named exactly "Android" is skipped.
                if (depth == 0 && child.getName().equals("Android")) {
                    continue;
                }
                String rule = adRuleFor(child.getName());
                // A matched ad folder is reported as a whole and not walked into; an empty one is
                // not reported.
                if (rule != null) {
                    long size = JunkFiles.sizeOf(child);
                    if (size > 0) {
                        report(new HSPathFileCache(child.getAbsolutePath(), rule, size));
                    }
                } else if (depth + 1 < MAX_DEPTH) {
                    walk(root, child, depth + 1, pm);
                }
            } else if (child.getName().toLowerCase(Locale.US).endsWith(".apk") && isObsoleteApk(pm, child)) {
                report(new HSPathFileCache(child.getAbsolutePath(), RULE_OBSOLETE_APK, child.length()));
            }
        }
    }

    private void report(final HSPathFileCache cache) {
        // Incremented on the worker thread; each post carries its own count.
        final int count = ++processed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posts already queued are dropped once the scan is cancelled.
                if (!cancelled) {
                    for (PathFileListener l : listeners) {
                        l.onProgress(count, cache);
                    }
                }
            }
        });
    }

    private static String adRuleFor(String folderName) {
        String name = folderName.toLowerCase(Locale.US);
        for (String[] rule : AD_FOLDER_RULES) {
            // Whole-name match: "MoPub" lowercases to "mopub" and is reported as MoPub, while
            // "mopub_data" matches nothing.
            if (rule[0].equals(name)) {
                return rule[1];
            }
        }
        return null;
    }

    /**
     * True when the APK's package is installed with the same or a newer version code.
     */
    private static boolean isObsoleteApk(PackageManager pm, File apk) {
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        // Null when the file does not parse as an APK.
        if (archive == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            // Archive version 10 with 12 installed counts as obsolete; archive 13 is kept. A
            // package that is not installed throws and is kept.
            return installed.versionCode >= archive.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
