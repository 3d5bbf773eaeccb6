/*
 * Tracks which packages from a configured competitor list are installed, used, added or removed on
 * the device. A single instance, created when its holder class is first used, registers for
 * app-usage reports. It also starts a background thread that walks the installed apps once and
 * writes a per-package "_existed" flag to shared preferences for each competitor found. A separate
 * broadcast receiver handles package install and removal: it keeps its own component enabled and
 * logs an analytics event for each change. Competitor membership is read fresh from the remote
 * config on every check.
 */
package com.tormerio.device.monitor.topapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.UsageRegistry;
import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppInfo;

import java.util.Collections;
import java.util.List;

public final class HSCompetitorStatisticsManager {

    /**
     * The JVM initializes this holder, and so builds the instance, only on first access, which
     * gives a lazily created, thread-safe singleton without locking.
     */
    public static final class SingletonHolder {
        private static final HSCompetitorStatisticsManager instance = new HSCompetitorStatisticsManager();

        public static HSCompetitorStatisticsManager getInstance() {
            return instance;
        }
    }

    /**
     * Private so that the holder owns the only instance; building it both hooks usage reports and
     * starts the one-off install scan.
     */
    private HSCompetitorStatisticsManager() {
        UsageRegistry.getInstance().register(new UsageRegistry.Listener() {
            @Override
            public void onAppUsed(String topPkg, long time) {
                isCompetitor(topPkg);
            }
        });
        // Runs off the calling thread because listing every installed app can be slow, and nothing
        // waits for the scan to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HSAppInfo> installedPkgList = AppInfoProvider.getAppInfoList(HSAppInfo.class, null);
                for (HSAppInfo info : installedPkgList) {
                    if (isCompetitor(info.getPackageName())) {
                        // Reads before writing so a flag that is already true is not rewritten.
                        // The key is the package name plus "_existed", e.g.
                        // "com.example.app_existed", and flags are only ever set to true here.
                        if (!PreferenceStore2.open(AppContext.getContext(), "LIB_COMPETITOR_MONITOR_PREFS").getBoolean(info.getPackageName() + "_existed", false)) {
                            PreferenceStore2.open(AppContext.getContext(), "LIB_COMPETITOR_MONITOR_PREFS").putBoolean(info.getPackageName() + "_existed", true);
                        }
                    }
                }

            }
        }).start();
    }

    // True if the package is listed in the configured competitor list
    private static boolean isCompetitor(String packageName) {
        // A null or empty package name returns false without touching the config.
        if (!TextUtils.isEmpty(packageName)) {
            List<?> competitors = ConfigReader.getList("LibDeviceMonitor", "Competitor");
            // A missing config list is treated as empty, so the check returns false instead of
            // throwing.
            for (Object competitor : competitors != null ? competitors : Collections.emptyList()) {
                // The cast assumes every config entry is a String; TextUtils.equals compares
                // contents and tolerates null.
                if (TextUtils.equals((String) competitor, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class PackageInstallStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            new StringBuilder("onReceive:").append(action).append(" process:").append(AppContext.getProcessName()).append(":").append(Process.myPid()).append(" - ").append(Thread.currentThread().getName());
            String activityClassName = PackageInstallStateReceiver.class.getName();
            PackageManager pm = AppContext.getContext().getPackageManager();
            // Reads this receiver's own component state and re-enables it if it was disabled;
            // DONT_KILL_APP keeps the running process alive during the change.
            int ret = pm.getComponentEnabledSetting(new ComponentName(AppContext.getContext(), activityClassName));
            if (ret == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                pm.setComponentEnabledSetting(new ComponentName(AppContext.getContext(), activityClassName), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }

            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                if (intent.getData() != null) {
                    // For package broadcasts the data URI has the form "package:<name>", so the
                    // scheme-specific part is the package name.
                    String installedPkgName = intent.getData().getSchemeSpecificPart();
                    switch (intent.getAction()) {
                        case Intent.ACTION_PACKAGE_ADDED:
                            isCompetitor(installedPkgName);
                            Analytics.logEvent("App_Behavior", "Behavior", "Installed");
                            break;
                        case Intent.ACTION_PACKAGE_REMOVED:
                            isCompetitor(installedPkgName);
                            Analytics.logEvent("App_Behavior", "Behavior", "Uninstalled");
                            break;
                        default:
                            break;
                    }
                }
            }
        }


    }
}
