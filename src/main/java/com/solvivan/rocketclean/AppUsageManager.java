package com.solvivan.rocketclean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.common.RunningApps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Battery saver scan: lists the apps that ran or were used within the last day and pass the
 * filter. Where the usage stats are missing (up to API 25 the work process keeps its own record
 * through init, refreshUsage and clearUsage), the packages seen running are recorded with the time
 * they were seen. Results arrive on the main thread.
 */
public final class AppUsageManager {

    public interface AppUsageListener {
        void onUsageLoaded(List<HSAppUsageInfo> apps);

        void onError(int errorCode, String message);
    }

    static final long USAGE_WINDOW_MS = 24 * 60 * 60 * 1000L;
    private static final String PREFS = "rocket_clean_app_usage_record";
    private static final String KEY_RECORD = "PREF_KEY_LAST_SEEN_RECORD";

    public static final class InstanceHolder {
        private static final AppUsageManager INSTANCE = new AppUsageManager();

        public static AppUsageManager getInstance() {
            return INSTANCE;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> lastSeen = new HashMap<>();
    private volatile HSAppFilter filter;

    private AppUsageManager() {
    }

    public void setFilter(HSAppFilter filter) {
        this.filter = filter;
    }

    /**
     * Scans on a background thread and reports the apps found, most recently used first.
     */
    public void startScan(final AppUsageListener listener) {
        final HSAppFilter currentFilter = filter;
        final Map<String, Long> record = loadRecord();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<HSAppUsageInfo> apps = new ArrayList<>();
                try {
                    for (RunningApps.Entry entry : RunningApps.collect(AppContext.getContext(), currentFilter, USAGE_WINDOW_MS, record)) {
                        apps.add(new HSAppUsageInfo(entry.packageName, entry.lastTimeUsed));
                    }
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(1, String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                java.util.Collections.sort(apps, new java.util.Comparator<HSAppUsageInfo>() {
                    @Override
                    public int compare(HSAppUsageInfo o1, HSAppUsageInfo o2) {
                        return Long.compare(o2.getLastTimeUsed(), o1.getLastTimeUsed());
                    }
                });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUsageLoaded(apps);
                    }
                });
            }
        });
    }

    /**
     * Loads the stored last-seen record into memory.
     */
    public void init() {
        synchronized (lastSeen) {
            lastSeen.clear();
            lastSeen.putAll(loadRecord());
        }
    }

    /**
     * Records now as the last-seen time of every package with a running process, and stores the
     * record.
     */
    public void refreshUsage() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        long now = System.currentTimeMillis();
        synchronized (lastSeen) {
            mergeStored();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pkgList != null) {
                        for (String packageName : process.pkgList) {
                            lastSeen.put(packageName, now);
                        }
                    }
                }
            }
            saveRecord();
        }
    }

    /**
     * Drops the records older than the usage window and stores the rest.
     */
    public void clearUsage() {
        long now = System.currentTimeMillis();
        synchronized (lastSeen) {
            mergeStored();
            Iterator<Map.Entry<String, Long>> iterator = lastSeen.entrySet().iterator();
            while (iterator.hasNext()) {
                if (now - iterator.next().getValue() > USAGE_WINDOW_MS) {
                    iterator.remove();
                }
            }
            saveRecord();
        }
    }

    /**
     * Adds stored entries this process has not seen yet, so a write never drops them.
     */
    private void mergeStored() {
        for (Map.Entry<String, Long> entry : loadRecord().entrySet()) {
            Long known = lastSeen.get(entry.getKey());
            if (known == null || known < entry.getValue()) {
                lastSeen.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The record is stored as "package=time" pairs joined by ','.
     */
    private static Map<String, Long> loadRecord() {
        Map<String, Long> record = new HashMap<>();
        String stored = PreferenceStore2.open(AppContext.getContext(), PREFS).getString(KEY_RECORD, "");
        for (String pair : stored.split(",")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                try {
                    record.put(pair.substring(0, split), Long.parseLong(pair.substring(split + 1)));
                } catch (NumberFormatException e) {
                    // skips a damaged pair
                }
            }
        }
        return record;
    }

    private void saveRecord() {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, Long> entry : lastSeen.entrySet()) {
            pairs.add(entry.getKey() + "=" + entry.getValue());
        }
        PreferenceStore2.open(AppContext.getContext(), PREFS).putString(KEY_RECORD, TextUtils.join(",", pairs));
    }
}
