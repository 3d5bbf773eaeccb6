/*
 * Decides which app placements are switched on and pushes that decision to the ad layers. Each
 * configure method reloads AdConfig and reads the remove-ads state and, where it applies, the
 * app-lock, ad and call-reminder switches. It records activations and deactivations in a
 * NativePlacementBatch, an AppPlacementBatch and AdPlacementRegistry, then commits the batches.
 * configurePlacements covers the main placements and ends by running configureCallPlacement, while
 * configureToolsPlacements runs on its own. The nested observers, receivers and listener rerun one
 * configure method when their content, broadcast or switch changes; only ConfigFetchReceiver keeps
 * state, in two flags.
 */
package com.solvivan.rocketclean;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds which ad placements are active. The configure methods recompute activation from the
 * remove-ads state and the remote switches, then commit it in batches.
 */
public final class AdPlacementConfig {
    public boolean enabled;
    
    /**
     * Holds the single instance, which is built when the holder class is first initialised on the
     * first getInstance call; JVM class initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {
        private static final AdPlacementConfig instance = new AdPlacementConfig();
        public static AdPlacementConfig getInstance() {
            return instance;
        }
    }
    
    public static final class PlacementLists {
        /**
         * Built once when PlacementLists is initialised, so the open-screen name is fixed by the
         * config value at that moment; a later change to SelectActivePlan does not change this
         * list.
         */
        private static final List<String> defaults = new ArrayList<String>() { 
            {
                add("WireFast");
                add(AdPlacementConfig.resolveOpenScreenPlacement());
            }
        };
        public static List<String> getDefaults() {
            return defaults;
        }
        
        /**
         * Returns a fresh list on each call. Page names are matched exactly and case-sensitively:
         * "Splash" gives one open-screen name, "DonePage" gives three names, and any unknown page
         * gives an empty list. A null page throws, as any string switch does.
         */
        public static List<String> getPlacementsFor(String page) {
            List<String> list = new ArrayList<String>();
            switch (page) {
                case "DonePage":
                    list.add("Wire");
                    list.add(resolveOpenScreenPlacement());
                    list.add("WireFast");
                    return list;
                case "Splash": 
                case "intruder":
                    list.add(resolveOpenScreenPlacement());
                    return list;
                default:
                    return list;
            }
        }
    }
    
    /**
     * Starts the user-agent warm-up thread, then initialises the ad SDK at once on the calling
     * thread without waiting for that thread to finish.
     */
    public final void initialize(final Application application) {
        // Warm up the WebView user agent off the main thread
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Any exception from the warm-up is swallowed, so a failure there ends only this
                // thread.
                try {
                    // getDefaultUserAgent exists from API level 17, so older devices skip the
                    // warm-up.
                    if (Build.VERSION.SDK_INT >= 17) {
                        WebSettings.getDefaultUserAgent(application);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        AdSdk.SdkInstanceHolder.getInstance().init(application);
    }
    
    /**
     * Maps the SelectActivePlan config value to an open-screen placement name: 1 gives
     * OpenScreenNOYH, 2 gives OpenScreenYH, and 0 or any other value, such as 5, falls back to
     * OpenScreen. The value is read on each call, so callers can get different names as the config
     * changes.
     */
    public static String resolveOpenScreenPlacement() { 
        switch (ConfigReader.getInt(0, new String[] {"Application", "OpenScreenAd", "SelectActivePlan"})) {
            case 0: return "OpenScreen";
            case 1: return "OpenScreenNOYH";
            case 2: return "OpenScreenYH";
        }
        return "OpenScreen";
    }

    public static void configurePlacements() {
        // Reload before reading the remove-ads state so the decision uses the current purchases.
        AdConfig.load();
        boolean adsRemoved = AdConfig.hasRemovedAds();
        NativePlacementBatch nativeBatch = new NativePlacementBatch();
        AppPlacementBatch appBatch = new AppPlacementBatch();
        // With ads removed the native, express and interstitial placements are all switched off;
        // otherwise they are switched on.
        if (adsRemoved) {
            nativeBatch.deactivate("FastBoost", "InstalledApkFileDeletion", "NotificationOrganizerAlert", "ResidualJunk", "AppLockerNative");
            appBatch.deactivate("AppLockerExpress", "InternalBoostPromote", "InternalCpuPromote", "InternalOrganizerPromote", "InternalSecurityPromote");
            AdPlacementRegistry.getInstance().deactivate(new String[] {resolveOpenScreenPlacement(), "WireFast"});
        } else {
            nativeBatch.activate("FastBoost", "InstalledApkFileDeletion", "NotificationOrganizerAlert", "ResidualJunk");
            appBatch.activate("InternalBoostPromote", "InternalCpuPromote", "InternalOrganizerPromote", "InternalSecurityPromote");
            AdPlacementRegistry.getInstance().activate(new String[] {resolveOpenScreenPlacement()});
            AdPlacementRegistry.getInstance().activate(new String[] {"WireFast"});
            // With the app-lock switch (ThemeSettings) on, the ad switch picks either the express or
            // the native AppLocker placement, never both. With it off, both are off.
            if (ThemeSettings.getInstance().enabled.get()) {
                if (AdSwitchUtils.isAppLockerSwitchOn()) {
                    appBatch.activate("AppLockerExpress");
                    nativeBatch.deactivate("AppLockerNative");
                } else {
                    nativeBatch.activate("AppLockerNative");
                    appBatch.deactivate("AppLockerExpress");
                }
            } else {
                appBatch.deactivate("AppLockerExpress");
                nativeBatch.deactivate("AppLockerNative");
            }
        }
        // Both batches are committed before the call placement is set. configureCallPlacement
        // builds and commits its own AppPlacementBatch, so it recomputes CallIdleAlert on top of
        // the state just committed.
        nativeBatch.commit();
        appBatch.commit();
        configureCallPlacement();
    }

    /**
     * Decides CallIdleAlert alone, in its own AppPlacementBatch, after reloading AdConfig. It is
     * run from configurePlacements and from the call-reminder and message-reminder observers.
     */
    static void configureCallPlacement() {
        boolean enabled;
        AppPlacementBatch appBatch = new AppPlacementBatch();
        AdConfig.load();
        if (AdConfig.hasRemovedAds()) {
            appBatch.deactivate("CallIdleAlert");
            return;
        }
        // Call-assistant support is checked first, so the reminder preference and the toggle are
        // read only when it is supported. Number access is checked later, and only when the other
        // three conditions hold.
        if (CallAssistantUtil.isSupported() && PreferenceSwitchProvider.isCallReminderOpened(AppContext.getContext()) && !FeatureToggles.isEnabled("CallAssistant")) {
            enabled = true;
        } else {
            enabled = false;
        }
        // CallIdleAlert needs call assistant supported, the reminder opened, the "CallAssistant"
        // toggle off and access to the caller's number.
        if (!enabled || !CallAssistantUtil.hasNumberAccess()) {
            appBatch.deactivate("CallIdleAlert");
        } else {
            appBatch.activate("CallIdleAlert");
        }
        appBatch.commit();
    }

    /**
     * Makes the same remove-ads decision as configurePlacements, but for the tools, intruder,
     * game-boost and done-page placements, and it leaves the call placement alone.
     */
    public static void configureToolsPlacements() {
        AdConfig.load();
        boolean adsRemoved = AdConfig.hasRemovedAds();
        NativePlacementBatch nativeBatch = new NativePlacementBatch();
        AppPlacementBatch appBatch = new AppPlacementBatch();
        if (adsRemoved) {
            nativeBatch.deactivate("CallAssistantBlackList", "GameBoost", "GameBoostPop", "Intruder", "SecurityReport", "ToolsFragment", "OrganizerBlocked");
            // DonePageExpress is only deactivated here; the ads-on branch never activates it.
            appBatch.deactivate("DonePageExpress");
            AdPlacementRegistry.getInstance().deactivate(new String[] {"Wire"});
        } else {
            nativeBatch.activate("CallAssistantBlackList", "GameBoost", "GameBoostPop", "Intruder", "SecurityReport", "ToolsFragment", "OrganizerBlocked");
            AdPlacementRegistry.getInstance().activate(new String[] {"Wire"});
            // Done and DoneCardList are only activated here, never deactivated, so removing ads
            // leaves them as they were.
            nativeBatch.activate("Done");
            nativeBatch.activate("DoneCardList");
        }
        nativeBatch.commit();
        appBatch.commit();
    }

    private AdPlacementConfig() {
    }

    /**
     * The config argument is not kept. With a non-null handler, onChange runs on that handler's
     * thread and recomputes only the call placement.
     */
    public static final class CallReminderSwitchObserver extends ContentObserver {
        public CallReminderSwitchObserver(AdPlacementConfig config, Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AdPlacementConfig.configureCallPlacement();
        }
    }

    /**
     * Reruns only the tools placements, not the main ones, when its observed content changes.
     */
    public static final class ToolsPurchaseObserver extends ContentObserver {
        public ToolsPurchaseObserver(AdPlacementConfig config, Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AdPlacementConfig.configureToolsPlacements();
        }
    }

    /**
     * Reruns the tools placements on every broadcast it receives, whatever the action.
     */
    public static final class ToolsAttributionReceiver extends BroadcastReceiver {
        public ToolsAttributionReceiver(AdPlacementConfig config) {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            AdPlacementConfig.configureToolsPlacements();
        }
    }

    /**
     * Reruns the full main configuration, which also recomputes the call placement.
     */
    public static final class PurchaseObserver extends ContentObserver {
        public PurchaseObserver(AdPlacementConfig config, Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AdPlacementConfig.configurePlacements();
        }
    }

    /**
     * Reruns the full main configuration on every broadcast, without checking the action.
     */
    public static final class AttributionReceiver extends BroadcastReceiver {
        public AttributionReceiver(AdPlacementConfig config) {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            AdPlacementConfig.configurePlacements();
        }
    }

    /**
     * Like AttributionReceiver, any broadcast it receives reruns configurePlacements.
     */
    public static final class ConfigChangedReceiver extends BroadcastReceiver {
        public ConfigChangedReceiver(AdPlacementConfig config) {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            AdPlacementConfig.configurePlacements();
        }
    }

    /**
     * Runs configurePlacements at most twice over its lifetime: once for the first fetch-finished
     * broadcast, and once for the first session-start broadcast after that. A session start that
     * arrives before any fetch has finished is dropped without setting its flag, so a later
     * session start can still count. Other actions do nothing.
     */
    public static final class ConfigFetchReceiver extends BroadcastReceiver {
        /**
         * Set only by a session start that follows a finished fetch, and never cleared.
         */
        private boolean appSessionStarted;
        /**
         * Set by the first fetch-finished broadcast and never cleared, so later fetch broadcasts
         * are ignored.
         */
        private boolean fetchFinished;

        public ConfigFetchReceiver(AdPlacementConfig config) {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("net.vallara.autopilot.CONFIG_FETCH_FINISHED".equals(intent.getAction())) {
                if (!this.fetchFinished) {
                    this.fetchFinished = true;
                    AdPlacementConfig.configurePlacements();
                }
            } else if ("net.vallara.autopilot.SESSION_START".equals(intent.getAction()) && this.fetchFinished && !this.appSessionStarted) {
                this.appSessionStarted = true;
                AdPlacementConfig.configurePlacements();
            }
        }
    }

    /**
     * Keeps the two AppLocker placements in step with the app-lock switch without rerunning the
     * full configuration.
     */
    public static final class AppLockSwitchListener implements ThemeSettings.ConfigChangeListener {
        public AppLockSwitchListener(AdPlacementConfig config) {
        }

        /**
         * When the app-lock switch is cleared, both AppLocker placements are switched off in any mode.
         */
        @Override
        public final void onConfigCleared() {
            NativePlacementBatch nativeBatch = new NativePlacementBatch();
            AppPlacementBatch appBatch = new AppPlacementBatch();
            nativeBatch.deactivate("AppLockerNative");
            appBatch.deactivate("AppLockerExpress");
            nativeBatch.commit();
            appBatch.commit();
        }

        /**
         * Does nothing while ads are removed. Otherwise the ad switch picks the express or the
         * native AppLocker placement, as in configurePlacements; here the app batch is committed
         * before the native one.
         */
        @Override
        public final void onConfigChanged() {
            AdConfig.load();
            if (!AdConfig.hasRemovedAds()) {
                NativePlacementBatch nativeBatch = new NativePlacementBatch();
                AppPlacementBatch appBatch = new AppPlacementBatch();
                if (AdSwitchUtils.isAppLockerSwitchOn()) {
                    appBatch.activate("AppLockerExpress");
                    nativeBatch.deactivate("AppLockerNative");
                } else {
                    appBatch.deactivate("AppLockerExpress");
                    nativeBatch.activate("AppLockerNative");
                }
                appBatch.commit();
                nativeBatch.commit();
            }
        }
    }

    /**
     * Like CallReminderSwitchObserver, recomputes only CallIdleAlert when its content changes.
     */
    public static final class MessageReminderSwitchObserver extends ContentObserver {
        public MessageReminderSwitchObserver(AdPlacementConfig config, Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AdPlacementConfig.configureCallPlacement();
        }
    }
}
