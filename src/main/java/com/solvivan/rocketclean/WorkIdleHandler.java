/*
 * Spreads the :work process's deferred startup across idle passes of that process's main queue.
 * Each call runs the step for the current counter, advances it and returns true so the handler
 * stays registered; after step 14 the default branch returns false and the queue drops it. Steps
 * run strictly one per idle pass in ascending order, so no step runs before the ones numbered
 * below it.
 */
package com.solvivan.rocketclean;

import android.os.Build;
import android.os.MessageQueue;

import com.bridazo.test.module.batterymonitor.chargingscreen.ChargingScreenManager;
import com.tormerio.device.monitor.topapp.RecentAppProvider;

final class WorkIdleHandler implements MessageQueue.IdleHandler {
    final RocketCleanApplication app;
    private int step;

    /**
     * Registered from the :work branch of onCreate on the main looper's queue; step starts at 0.
     */
    WorkIdleHandler(RocketCleanApplication app) {
        this.app = app;
        this.step = 0;
    }

    @Override
    public final boolean queueIdle() {
        switch (this.step) {
            case 0:
                AppInfoManager.AppInfoHelper.init();
                this.step += 1;
                return true;
            case 1:
                DelayedInitializer.Helper.init();
                this.step += 1;
                return true;
            case 2:
                OrganizerBarController.init();
                this.step += 1;
                return true;
            case 3:
                ContentRuleRegistry.Helper.init();
                this.step += 1;
                return true;
            case 4:
                ThemeSettings.getInstance();
                this.step += 1;
                return true;
            case 5:
                StartupTaskRunner.TaskHolder.init();
                this.step += 1;
                return true;
            case 6:
                RecentAppProvider.p();
                this.step += 1;
                return true;
            case 7:
                // Starts the call assistant only where CallAssistantUtil reports support.
                RocketCleanApplication.initCallAssistant();
                this.step += 1;
                return true;
            case 8:
                com.tormerio.device.monitor.topapp.HSCompetitorStatisticsManager.SingletonHolder.getInstance();
                // Assigns a new ChargingScreenManager to the static instance field, replacing any
                // earlier one, then starts AppLockGuard with this application.
                ChargingScreenManager.instance = new ChargingScreenManager();
                AppLockGuard.start(app);
                this.step += 1;
                return true;
            case 9:
                // Steps 9 to 11 do work only on API level 25 or lower; on newer devices each one
                // just advances the counter and uses up one idle pass.
                if (Build.VERSION.SDK_INT <= 25)
                    AppUsageManager.InstanceHolder.getInstance().refreshUsage();
                this.step += 1;
                return true;
            case 10:
                if (Build.VERSION.SDK_INT <= 25)
                    AppUsageManager.InstanceHolder.getInstance().clearUsage();
                this.step += 1;
                return true;
            case 11:
                if (Build.VERSION.SDK_INT <= 25)
                    AppUsageManager.InstanceHolder.getInstance().init();
                this.step += 1;
                return true;
            case 12:
                AccountHelper.init();
                this.step += 1;
                return true;
            case 13:
                // Assigns a new listener to the static instance field, replacing any earlier one.
                NotificationOrganizerListener.instance = new NotificationOrganizerListener();
                this.step += 1;
                return true;
            case 14:
                BatteryPlacementMonitor.start();
                UserPresentPlacement.getInstance().start();
                this.step += 1;
                return true;
            default:
                return false;
        }
    }

}
