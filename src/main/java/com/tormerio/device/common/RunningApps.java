package com.tormerio.device.common;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the apps a scan may act on: packages with a running process (ActivityManager) and
 * packages used in the foreground within a time window (UsageStatsManager, when usage access is
 * granted). This app itself and the packages the filter leaves out are never listed.
 */
public final class RunningApps {

    /**
     * One package found by collect. pids holds the ids of its running processes (empty when it
     * was only seen in the usage stats).
     */
    public static final class Entry {
        public final String packageName;
        public final ApplicationInfo applicationInfo;
        public final List<Integer> pids = new ArrayList<>();
        public long lastTimeUsed;

        Entry(String packageName, ApplicationInfo applicationInfo) {
            this.packageName = packageName;
            this.applicationInfo = applicationInfo;
        }

        public boolean isRunning() {
            return !pids.isEmpty();
        }
    }

    private RunningApps() {
    }

    /**
     * Lists running or recently used apps that pass the filter, in the order they were found.
     * usageWindowMs is how far back the usage stats are read; extraLastSeen adds packages with
     * their last-seen time from another record (may be null).
     */
    public static List<Entry> collect(Context context, HSAppFilter filter, long usageWindowMs, Map<String, Long> extraLastSeen) {
        PackageManager pm = context.getPackageManager();
        String self = context.getPackageName();
        long now = System.currentTimeMillis();
        Map<String, Entry> found = new LinkedHashMap<>();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                    for (String packageName : packages) {
                        Entry entry = entryFor(found, pm, self, packageName);
                        if (entry != null && !entry.pids.contains(process.pid)) {
                            entry.pids.add(process.pid);
                        }
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 22) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                try {
                    List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - usageWindowMs, now);
                    if (stats != null) {
                        for (UsageStats stat : stats) {
                            if (stat.getLastTimeUsed() >= now - usageWindowMs && stat.getTotalTimeInForeground() > 0) {
                                Entry entry = entryFor(found, pm, self, stat.getPackageName());
                                if (entry != null) {
                                    entry.lastTimeUsed = Math.max(entry.lastTimeUsed, stat.getLastTimeUsed());
                                }
                            }
                        }
                    }
                } catch (SecurityException e) {
                    // no usage access: only running processes count
                }
            }
        }

        if (extraLastSeen != null) {
            for (Map.Entry<String, Long> seen : extraLastSeen.entrySet()) {
                if (seen.getValue() >= now - usageWindowMs) {
                    Entry entry = entryFor(found, pm, self, seen.getKey());
                    if (entry != null) {
                        entry.lastTimeUsed = Math.max(entry.lastTimeUsed, seen.getValue());
                    }
                }
            }
        }

        List<Entry> result = new ArrayList<>();
        Set<String> excluded = filter == null ? null : filter.collectExcludedPackages(context);
        for (Entry entry : found.values()) {
            if (filter != null && filter.isFiltered(new HSAppFilter.a(entry.packageName, entry.applicationInfo, entry.isRunning()), excluded)) {
                continue;
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * Memory the entry's processes use, in bytes (total PSS); 0 when none runs.
     */
    public static long measureMemory(Context context, Entry entry) {
        if (entry.pids.isEmpty()) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        int[] pids = new int[entry.pids.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = entry.pids.get(i);
        }
        long size = 0L;
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                if (info != null) {
                    size += info.getTotalPss() * 1024L;
                }
            }
        }
        return size;
    }

    /**
     * Only installed packages other than this app get an entry; the same package maps to one
     * entry.
     */
    private static Entry entryFor(Map<String, Entry> found, PackageManager pm, String self, String packageName) {
        if (packageName == null || packageName.equals(self)) {
            return null;
        }
        Entry entry = found.get(packageName);
        if (entry == null) {
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            entry = new Entry(packageName, info);
            found.put(packageName, entry);
        }
        return entry;
    }
}
