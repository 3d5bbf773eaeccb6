/*
 * Sets up shared services in every process of the app, then wires modules according to which
 * process is starting. The main process registers content observers whose changes reach
 * PerfectApplication$2, loads app info on a low-priority thread, and registers
 * PerfectApplication$3 for session and config broadcasts. The ":work" process starts usage
 * monitoring and creates the background module singletons. A notification provider handed to
 * PermanentManager builds the foreground notification from NotificationToggleManager.
 */
package com.bridazo.test;

import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.v7.app.g;

import b.a.a.a.c;

import com.bravoria.placement.PlacementManager;
import com.tormerio.app.framework.ContentMonitor;
import com.tormerio.app.framework.ContentMonitor$1;
import com.tormerio.app.framework.ContentMonitor$2;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.app.framework.PermissionHelper;
import com.tormerio.app.framework.inner.ProviderUris;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.device.monitor.topapp.HSCompetitorStatisticsManager;
import com.tormerio.device.monitor.usage.UsageMonitor;
import com.tormerio.device.permanent.PermanentManager;
import com.tormerio.device.permanent.PermanentService;
import com.bridazo.test.appinfo.AppInfoHelper;
import com.bridazo.test.appinfo.AppInfoHelper$2;
import com.bridazo.test.module.appinstallationmonitor.AppInstallationMonitor;
import com.bridazo.test.module.autobooster.AutoBoosterManager;
import com.bridazo.test.module.batterymonitor.BatteryMonitorManager;
import com.bridazo.test.module.batterymonitor.chargingscreen.ChargingScreenManager;
import com.bridazo.test.module.deviceinfo.DeviceInfoManager;
import com.bridazo.test.module.general.GeneralMonitor;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerManager;
import com.bridazo.test.module.notificationtoggle.NotificationToggleManager;
import com.bridazo.test.module.phoneboost.manager.PhoneBoostManager;
import com.bridazo.test.module.setting.SettingManager;
import com.bridazo.test.utils.LocaleUtils;

public class PerfectApplication extends HSApplication {

    /**
     * Holds the application object of the current process once onCreate has run.
     */
    private static PerfectApplication instance;

    @Override
    protected final boolean isDebugMode() {
        return false;
    }

    @Override
    protected final String getConfigFileName() {
        return "config-r.ya";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app locale after a configuration change such as a system language switch.
        LocaleUtils.updateLocale();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // in every process.
        MultiDex.install(this);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        new StringBuilder("onCreate(): Process.myPid() = ").append(android.os.Process.myPid())
                .append(", getProcessName() = ").append(getProcessName());

        instance = this;
        g.l();

        c.a(this, new com.a.a.a_2());
        new StringBuilder("Application.onCreate() getProcessName() = ").append(getProcessName());
        // Runs in every process: the first argument comes from the AutoActive config flag, and the
        // questionnaire address is localized only when WhetherShow is true, otherwise an empty
        // string is passed.
        PermanentManager.start(HSConfig.getBoolean("Application", "Modules", "AutoActive"), true,
                HSConfig.optBoolean("Application", "Questionnaire", "UninstallQuestionnaire", "WhetherShow")
                ? LocaleUtils.getLocalizedString(LocaleUtils.getLanguage(), LocaleUtils.getCountry(), "Application", "Questionnaire", "UninstallQuestionnaire", "WebAddress") : "",
                new PermanentService.NotificationProvider() {
            @Override
            public final Notification getForegroundNotification() {
                Notification notification;
                // The notification toggle setting decides whether any notification is supplied;
                // when it is disabled, the result is null.
                if (!SettingManager.isNotificationToggleEnabled()) {
                    notification = null;
                } else {
                    NotificationToggleManager toggleManager = NotificationToggleManager.instance;
                    // Pause the periodic refresh while the notification is rebuilt
                    toggleManager.handler.removeCallbacks(toggleManager.updateRunnable);
                    toggleManager.refresh();
                    notification = toggleManager.buildNotification();
                    // The refresh is posted again 500 ms later, so periodic updates resume once
                    // the build is done.
                    toggleManager.handler.postDelayed(toggleManager.updateRunnable, 500L);
                    new StringBuilder("getForegroundNotification(), notification = ").append(notification)
                            .append(", process name = ").append(HSApplication.getProcessName());
                }
                return notification;
            }

            @Override
            public final int getNotificationId() {
                return 53912;
            }
        });
        // The main process is the one named after the package, compared without regard to case;
        // processes other than this one and ":work" get only the setup above.
        if (getProcessName().equalsIgnoreCase(getPackageName())) {

            ContentMonitor deviceManager = new ContentMonitor(this, new PerfectApplication$2(this));
            // Observers are created only when the ContentMonitor has none yet, so the
            // registrations below always receive a non-null observer.
            if (deviceManager.primaryObserver == null) {
                deviceManager.primaryObserver = new ContentMonitor$1(deviceManager);
            }
            if (deviceManager.secondaryObserver == null) {
                deviceManager.secondaryObserver = new ContentMonitor$2(deviceManager);
            }
            // Registering with notifyForDescendants set to true also reports changes to URIs
            // beneath each of the two provider URIs.
            deviceManager.context.getContentResolver().registerContentObserver(ProviderUris.getPrimaryUri(deviceManager.context), true, deviceManager.primaryObserver);
            deviceManager.context.getContentResolver().registerContentObserver(ProviderUris.getSecondaryUri(deviceManager.context), true, deviceManager.secondaryObserver);
            // init runs before getInstance is read; the loading work then runs on a
            // minimum-priority background thread instead of the main thread.
            AppInfoHelper.init();
            AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
            Thread thread = new Thread(new AppInfoHelper$2(appInfoHelper));
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            PhoneBoostManager.instance = new PhoneBoostManager();
            IntentFilter filter = new IntentFilter();
            filter.addAction("hs.app.session.SESSION_START");
            filter.addAction("hs.commons.config.CONFIG_LOAD_FINISHED");
            // Only senders holding the permission from PermissionHelper can deliver these
            // broadcasts; with a null scheduler, onReceive runs on the main thread.
            registerReceiver(new PerfectApplication$3(this), filter, PermissionHelper.getBroadcastPermission(this), null);

            DeviceInfoManager.instance = new DeviceInfoManager();

            // Initializes PlacementManager with the five placement names used in the main process.
            PlacementManager.getInstance().init(this,new String[]{"AppManager","BoostDone","Cable","LuckyDraw","PromoteCard"});

            // Applies the locale at startup, matching the update done on configuration changes.
            LocaleUtils.updateLocale();
        } else if (getProcessName().equals(getPackageName() + ":work")) {
            UsageMonitor.InstanceHolder.getInstance().start();
            // The statistics manager instance is fetched but not kept here.
            HSCompetitorStatisticsManager.InstanceHolder.getInstance();
            NotificationToggleManager.instance = new NotificationToggleManager();
            GeneralMonitor.instance = new GeneralMonitor();
            ChargingScreenManager.instance = new ChargingScreenManager();
            BatteryMonitorManager.instance = new BatteryMonitorManager();
            NotificationOrganizerManager.instance = new NotificationOrganizerManager();
            AutoBoosterManager.instance = new AutoBoosterManager();
            AppInstallationMonitor.instance = new AppInstallationMonitor();

        }
    }
}
