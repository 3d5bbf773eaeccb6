package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.tormerio.device.monitor.topapp.RecentAppProvider;

/**
 * Covers a locked app when it comes to the front. The front app comes from UsageRegistry (fed by
 * RecentAppProvider from the usage events); an unlocked app stays open until another app is in
 * front, or longer under the relock mode. start runs once per process and also starts following
 * the front app there; LockAppActivity must run in the same process.
 */
public final class AppLockGuard implements UsageRegistry.Listener, AppLockProcessor.AppLockListener {
    private static AppLockGuard instance;

    private volatile String unlockedPackage = "";

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLockProcessor.getInstance().onScreenOff();
            RelockPolicy.getInstance().onScreenOff();
            relockUnlocked();
        }
    };

    private AppLockGuard() {
    }

    public static synchronized AppLockGuard start(Context context) {
        if (instance == null) {
            instance = new AppLockGuard();
            UsageRegistry.getInstance().register(instance);
            AppLockProcessor.getInstance().listener = instance;
            AppLockProcessor.getInstance().lockScreen = new LockScreen(context.getApplicationContext(),
                    new LockScreenCallback(AppLockProcessor.getInstance()));
            context.getApplicationContext().registerReceiver(instance.screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            RecentAppProvider.p();
        }
        return instance;
    }

    @Override
    public void onAppUsed(String packageName, long time) {
        if (TextUtils.isEmpty(packageName) || RelockPolicy.getInstance().skipPackages.contains(packageName)) {
            return;
        }
        if (!packageName.equals(unlockedPackage)) {
            relockUnlocked();
        }
        if (!AppLockPrefs.isAppLockEnabled() || !AppLockPrefs.isAppLocked(packageName)
                || RelockPolicy.getInstance().isExempt(packageName)) {
            return;
        }
        ApplicationInfo info = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(packageName);
        String label = info == null ? null : AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info);
        if (TextUtils.isEmpty(label)) {
            return;
        }
        AppLockProcessor.getInstance().lockApp(label, packageName, RelockPolicy.getInstance().getLockedMode(packageName));
        RelockPolicy.getInstance().markLocked(packageName);
    }

    @Override
    public void onAppLocked(String packageName) {
        AppLockRegistry.getInstance().dispatchLocked(packageName);
    }

    /**
     * The unlocked app may stay in front; it is covered again once another app comes up.
     */
    @Override
    public void onAppUnlocked(String packageName) {
        unlockedPackage = packageName;
        AppLockPrefs.unlock(packageName);
        RelockPolicy.getInstance().notifyAppUnlocked(packageName);
        AppLockRegistry.getInstance().dispatchUnlocked(packageName);
    }

    private void relockUnlocked() {
        if (!TextUtils.isEmpty(unlockedPackage)) {
            AppLockPrefs.relock(unlockedPackage);
            unlockedPackage = "";
        }
    }
}
