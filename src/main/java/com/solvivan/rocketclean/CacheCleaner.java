package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Deletes found files off the main thread and reports the deleted ones on the main thread.
 */
public final class CacheCleaner {

    public interface CleanListener {
        void onCleanFinished(List<HSCommonFileCache> cleaned);
    }

    /**
     * Result of scan, on the main thread: the files found, by file type.
     */
    public interface CleanCallback {
        void onSucceeded(Map<String, List<HSCommonFileCache>> result);

        void onFailed();
    }

    /** File type of scan: APK files, each with the package and label read from it. */
    public static final String TYPE_APK = "apk";
    private static final int MAX_SCAN_DEPTH = 4;

    public static final class CacheCleanerHolder {
        private static final CacheCleaner INSTANCE = new CacheCleaner();

        public static CacheCleaner getInstance() {
            return INSTANCE;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CacheCleaner() {
    }

    /**
     * Files that are already gone count as cleaned; files that cannot be deleted are left out of
     * the result. The listener may be null.
     */
    public void cleanFiles(final List<HSCommonFileCache> files, final CleanListener listener) {
        final List<HSCommonFileCache> toClean = new ArrayList<>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<HSCommonFileCache> cleaned = new ArrayList<>();
                for (HSCommonFileCache cache : toClean) {
                    File file = cache.getFile();
                    if (!file.exists() || file.delete()) {
                        cleaned.add(cache);
                    }
                }
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCleanFinished(cleaned);
                        }
                    });
                }
            }
        }, "CacheCleaner").start();
    }

    /**
     * Looks for files of the given types (TYPE_APK) on shared storage, outside Android/data and
     * Android/obb, down to MAX_SCAN_DEPTH folders. Every asked type has a list in the result,
     * possibly empty. Fails when shared storage is not mounted.
     */
    public void scan(final List<String> types, final CleanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, List<HSCommonFileCache>> result = new HashMap<>();
                for (String type : types) {
                    result.put(type, new ArrayList<HSCommonFileCache>());
                }
                final boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                if (mounted && result.containsKey(TYPE_APK)) {
                    PackageManager pm = AppContext.getContext().getPackageManager();
                    walk(Environment.getExternalStorageDirectory(), 0, pm, result.get(TYPE_APK));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mounted) {
                            callback.onSucceeded(result);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }, "CacheCleanerScan").start();
    }

    private static void walk(File dir, int depth, PackageManager pm, List<HSCommonFileCache> apks) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!(depth == 0 && child.getName().equals("Android")) && depth + 1 < MAX_SCAN_DEPTH) {
                    walk(child, depth + 1, pm, apks);
                }
            } else if (child.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                PackageInfo info = pm.getPackageArchiveInfo(child.getAbsolutePath(), 0);
                if (info != null) {
                    if (info.applicationInfo != null) {
                        info.applicationInfo.sourceDir = child.getAbsolutePath();
                        info.applicationInfo.publicSourceDir = child.getAbsolutePath();
                    }
                    String label = info.applicationInfo != null ? String.valueOf(info.applicationInfo.loadLabel(pm)) : info.packageName;
                    apks.add(new HSCommonFileCache(child, new HSApkInfo(info.packageName, label)));
                }
            }
        }
    }
}
