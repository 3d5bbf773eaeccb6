/*
 * Adds up the mobile bytes each app moved in the background over the last 24 hours, using
 * NetworkStatsManager, and hands the result to a listener. fetchUsageStats runs query on a new
 * thread and posts either the list or a failure to the caller's handler. query returns null below
 * API 23, without usage access, without the service, or when the query throws. convert then turns
 * each result into a row whose two counts both hold that byte total.
 */
package com.solvivan.rocketclean;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the apps that used mobile data in the background during the last day, from the system
 * network statistics (API 23 and up, usage access needed). In the results usageTime holds the
 * bytes each app sent and received in the background.
 */
public final class AppUsageMonitor {
    /**
     * The 24-hour window in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long PERIOD = 24L * 60 * 60 * 1000;
    private static final AppUsageMonitor INSTANCE = new AppUsageMonitor();

    public interface MobileUsageListener {
        void onSucceeded(List<HSAppMobileUsageInfo> usageInfos);

        void onFailed();
    }

    private AppUsageMonitor() {
    }

    public static AppUsageMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Queries on a worker thread; the listener is called on handler's thread.
     */
    public void fetchUsageStats(final MobileUsageListener listener, final Handler handler) {
        // Each call starts its own thread, so calls made at the same time run separate queries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<HSAppMobileUsageInfo> result = query(AppContext.getContext());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null means the statistics could not be read; an empty list is a success
                        // with no app to report.
                        if (result == null) {
                            listener.onFailed();
                        } else {
                            listener.onSucceeded(result);
                        }
                    }
                });
            }
        }, "MobileUsage").start();
    }

    /**
     * Null when the statistics cannot be read.
     */
    private static List<HSAppMobileUsageInfo> query(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !PermissionChecker.hasUsageAccess()) {
            return null;
        }
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        SparseArray<Long> bytesByUid = new SparseArray<>();
        try {
            // The summary covers mobile traffic from now minus PERIOD up to now, with a null
            // subscriber id.
            NetworkStats stats = manager.querySummary(ConnectivityManager.TYPE_MOBILE, null, now - PERIOD, now);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                // Only STATE_DEFAULT buckets count, which NetworkStats uses for background
                // traffic. Uids below 10000 belong to the system rather than installed apps.
                if (bucket.getState() != NetworkStats.Bucket.STATE_DEFAULT || bucket.getUid() < 10000) {
                    continue;
                }
                // Several buckets can share a uid, so their bytes are added up: buckets of 1,000
                // and 500 bytes for uid 10123 give 1,500.
                Long sum = bytesByUid.get(bucket.getUid());
                bytesByUid.put(bucket.getUid(), (sum == null ? 0 : sum) + bucket.getRxBytes() + bucket.getTxBytes());
            }
            stats.close();
        } catch (SecurityException | android.os.RemoteException e) {
            return null;
        }
        List<HSAppMobileUsageInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<String> trusted = WhoStealDataStore.getTrustedApps();
        for (int i = 0; i < bytesByUid.size(); i++) {
            // A shared uid can map to several packages; only the first one is reported and checked
            // against the trusted list and this app's own package.
            String[] packages = pm.getPackagesForUid(bytesByUid.keyAt(i));
            if (packages == null || packages.length == 0 || bytesByUid.valueAt(i) <= 0
                    || trusted.contains(packages[0]) || context.getPackageName().equals(packages[0])) {
                continue;
            }
            HSAppMobileUsageInfo info = new HSAppMobileUsageInfo(packages[0]);
            // usageTime carries a byte count here, not a duration.
            info.usageTime = bytesByUid.valueAt(i);
            result.add(info);
        }
        return result;
    }

    /**
     * The results as rows of the data thieves list, the background mobile bytes as both counts.
     */
    public static List<AppBackgroundUsageInfo> convert(List<HSAppMobileUsageInfo> usageInfos) {
        List<AppBackgroundUsageInfo> list = new ArrayList<>();
        for (HSAppMobileUsageInfo info : usageInfos) {
            // The same background byte count fills both count arguments.
            list.add(new AppBackgroundUsageInfo(info.packageName, info.usageTime, info.usageTime));
        }
        return list;
    }
}
