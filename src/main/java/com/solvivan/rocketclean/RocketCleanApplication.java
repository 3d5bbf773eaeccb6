/*
 * Application class for every process of the app. buildConfig picks feature flags from the process
 * name, and attachBaseContext copies legacy preference files once. onCreate runs the shared
 * Autopilot setup, then one branch for the main process or the :work process: main installs the
 * chaining crash handler, session receivers, idle-step startup and ad setup, while :work starts
 * keep-alive, its own idle steps, the open-screen ad task and shake boost. The consent callback
 * then builds and starts the kit framework and registers each process's listener set and ad
 * placement observers. Locale is tracked in main and :work, and getInstance exposes the
 * per-process instance once onCreate has stored it.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.tormerio.device.permanent.PermanentService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.vallara.autopilot.core.AutopilotProvider;

/**
 * Overrides AppContext's getConfigFileName and buildConfig, and uses AppContext's static
 * application, appContext and getProcessName throughout.
 */
public class RocketCleanApplication extends AppContext {

    static {
        // A static initializer, so it runs once when the class is loaded, before attachBaseContext
        // or onCreate of any instance.
        AppBootstrap.init();
    }

    /**
     * The previous default handler, captured in the main process just before CrashHandler replaces
     * it; CrashHandler forwards every crash here. Other processes never install CrashHandler and
     * leave this null.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Set on every configuration change, at the end of onCreate in main and :work, and by the
     * language-preference observer; in other processes only a configuration change sets it.
     */
    public Locale locale;

    @SuppressLint("StaticFieldLeak")
    private static RocketCleanApplication sInstance;

    @Override
    public final String getConfigFileName() {
        // The file name handed to AppContext as this app's config file.
        return "config-r.ya";
    }

    @Override
    protected final AppConfig buildConfig() {
        AppConfig.Builder builder = new AppConfig.Builder();

        // These four flags are cleared for every process before the process-specific branch; a
        // process name matching none of the branches keeps the builder defaults for everything
        // else.
        builder.crashReportEnabled = false;
        builder.analyticsEnabled = false;
        builder.networkPollingEnabled = false;
        builder.backgroundSyncEnabled = false;

        // Names are compared exactly; the main process only turns off mainServiceEnabled, and
        // :work is the one branch that turns it on.
        if (getProcessName().equals(getPackageName())) {
            builder.mainServiceEnabled = false;
        } else if (getProcessName().equals(getPackageName() + ":work")) {
            builder.remoteConfigEnabled = false;
            builder.crossProcessEnabled = false;
            builder.mainServiceEnabled = true;
        } else if (getProcessName().equals(getPackageName() + ":clean")) {
            builder.mainServiceEnabled = false;
            builder.firebaseEnabled = false;
            builder.remoteConfigEnabled = false;
            builder.cloudSyncEnabled = false;
            builder.logUploadEnabled = false;
            builder.crossProcessEnabled = false;
            builder.notificationsEnabled = false;
        } else if (getProcessName().equals(getPackageName() + ":assistant")) {
            builder.cloudSyncEnabled = false;
            builder.logUploadEnabled = false;
            builder.mainServiceEnabled = false;
            builder.firebaseEnabled = false;
            builder.remoteConfigEnabled = false;
            builder.crossProcessEnabled = false;
            builder.notificationsEnabled = false;
            builder.jobSchedulerEnabled = false;
        } else if (getProcessName().equals(getPackageName() + ":uninstall_questionnaire")) {
            builder.cloudSyncEnabled = false;
            builder.logUploadEnabled = false;
            builder.mainServiceEnabled = false;
            builder.firebaseEnabled = false;
            builder.remoteConfigEnabled = false;
            builder.crossProcessEnabled = false;
            builder.notificationsEnabled = false;
            builder.jobSchedulerEnabled = false;
        }


        return builder.build();
    }

    @Override
    protected void attachBaseContext(final Context context) {
        // super.attachBaseContext runs first so the application has its base context before
        // MultiDex.install uses it; MultiDex then loads secondary dex files before any code below
        // touches classes that may live in them.
        super.attachBaseContext(context);
        MultiDex.install(this);

        // A first run writes false, so a fresh install never migrates; an existing install that
        // never wrote the key reads the default true and migrates.
        if (ProcessUtils.isFirstRun()) {
            PreferenceStore2.open(context, "MMKV_FILE_UPGRADE_FROM_SHARED_PREF").putBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
        } else {
            // Copy the legacy SharedPreferences files into MMKV only once
            PreferenceStore2 upgradePrefs = PreferenceStore2.open(context, "MMKV_FILE_UPGRADE_FROM_SHARED_PREF");
            if (upgradePrefs.getBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", true)) {
                // If migrateFiles throws, the flag below is not cleared and the next start tries
                // the copy again.
                PreferenceStore2.migrateFiles(context,
                        "PREF_FILE_EXTERNAL_ADS_UTILS",
                        "PREF_FILE_MAIN_PAGE",
                        "PREF_FILE_SMART_LOCKER",
                        "optimizer_accessibility_content",
                        "optimizer_analytics",
                        "optimizer_app_info",
                        "optimizer_app_info_utils",
                        "optimizer_app_launch_full_placement",
                        "optimizer_app_lock",
                        "optimizer_app_lock_content",
                        "optimizer_app_lock_home",
                        "optimizer_app_lock_theme",
                        "optimizer_app_lock_ui",
                        "optimizer_app_lock_work",
                        "optimizer_battery_content",
                        "optimizer_battery_monitor",
                        "optimizer_battery_over_consumed_external_content",
                        "optimizer_battery_placement_control",
                        "optimizer_battery_too_low_external_content",
                        "optimizer_boost_external_content",
                        "optimizer_boost_promote",
                        "optimizer_browsing_history_content",
                        "optimizer_browsing_history_external_content",
                        "optimizer_call_assistant",
                        "optimizer_call_assistant_content",
                        "optimizer_call_assistant_permission_content",
                        "optimizer_call_assistant_promote",
                        "optimizer_call_assistant_setting",
                        "optimizer_call_assistant_utils",
                        "optimizer_call_idle",
                        "optimizer_charging_improver",
                        "optimizer_charging_problems_external_content",
                        "optimizer_charging_remind_click_rate",
                        "optimizer_clipboard_content",
                        "optimizer_clipboard_external_content",
                        "optimizer_cpu_content",
                        "optimizer_cpu_external_content",
                        "optimizer_cpu_promote",
                        "optimizer_done_back_main_placement",
                        "optimizer_done_page",
                        "optimizer_done_page_alert_placement",
                        "optimizer_done_page_entrance_cpu_cooler_countdown_view",
                        "optimizer_done_page_interstitial_ad_info",
                        "optimizer_external_battery_saver_promote_content",
                        "optimizer_external_control_frequency_utils",
                        "optimizer_external_control_multi_process",
                        "optimizer_external_control_once_a_day_multi_process",
                        "optimizer_external_cpu_cooler_promote_content",
                        "optimizer_external_junk_clean_promote_content",
                        "optimizer_external_memory_boost_promote_content",
                        "optimizer_external_notification_organizer_promote_content",
                        "optimizer_external_security_never_scan_promote_content",
                        "optimizer_external_security_no_check_promote_content",
                        "optimizer_file_external_app_lock",
                        "optimizer_game_boost",
                        "optimizer_game_boost_controller",
                        "optimizer_game_boost_top",
                        "optimizer_game_boost_ui",
                        "optimizer_game_page_popup",
                        "optimizer_gdpr",
                        "optimizer_guide_app_lock_push",
                        "optimizer_iap",
                        "optimizer_incoming_call_view",
                        "optimizer_junk_clean",
                        "optimizer_main_back_launcher_placement",
                        "optimizer_memory_content",
                        "optimizer_message_assistant_content",
                        "optimizer_module_config",
                        "optimizer_notification_organizer",
                        "optimizer_notification_organizer_content",
                        "optimizer_notification_organizer_detail",
                        "optimizer_organizer_promote",
                        "optimizer_organizer_specific_period",
                        "optimizer_organizer_user_present",
                        "optimizer_our_app_installed_receiver",
                        "optimizer_permission",
                        "optimizer_permission_alert",
                        "optimizer_protection_level_content_creator",
                        "optimizer_rate_alert",
                        "optimizer_recommend_app_lock",
                        "optimizer_remain_file",
                        "optimizer_scheduled_scan",
                        "optimizer_security",
                        "optimizer_security_content",
                        "optimizer_security_external_content",
                        "optimizer_security_promote_alert",
                        "optimizer_security_question",
                        "optimizer_security_report",
                        "optimizer_security_util",
                        "optimizer_session_end_receiver",
                        "optimizer_setting_language",
                        "optimizer_shake_boost",
                        "optimizer_shake_boost_content",
                        "optimizer_shake_boost_done_back_main",
                        "optimizer_smart_lock_content",
                        "optimizer_smart_locker",
                        "optimizer_smart_locker_alert",
                        "optimizer_smart_locker_upgrade",
                        "optimizer_smart_locker_utils",
                        "optimizer_time_point",
                        "optimizer_toggle_for_flurry",
                        "optimizer_tools_fragment",
                        "optimizer_unexpected_placements",
                        "optimizer_upgrade_alert",
                        "optimizer_usage_access_content",
                        "optimizer_virus_database_auto_update",
                        "optimizer_vital_notifications_content",
                        "optimizer_wallpaper_utils",
                        "optimizer_white_guide_app_lock",
                        "optimizer_wifi_speed_monitor",
                        "rocket_clean_battery_saver",
                        "rocket_clean_battery_saver_ignore_list",
                        "rocket_clean_cpu_cooler",
                        "rocket_clean_ignore_list",
                        "rocket_clean_junk_clean",
                        "rocket_clean_one_tap_boost",
                        "rocket_clean_phone_boost",
                        "rocket_clean_setting",
                        "rocket_clean_splash",
                        "rocket_notification_organizer",
                        "optimizer_external_notification_multi_process",
                        "optimizer_external_alert_multi_process",
                        "optimizer_external_banner_multi_process");

                // Cleared only after migrateFiles has returned, so later starts skip the copy.
                upgradePrefs.putBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
            }
        }
    }


    /**
     * Returns the instance stored in onCreate; each process has its own copy of the static field.
     */
    public static RocketCleanApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // This runs in every process, so locale is refreshed here even in processes where onCreate
        // never assigns it.
        super.onConfigurationChanged(configuration);
        locale = LocaleUtils.getCurrentLocale();
    }

    @Override
    public void onCreate() {
        setTheme(R.style.d7);
        super.onCreate();
        // The static block has already called AppBootstrap.init; ensureInitialized runs after the
        // superclass start-up and before the per-process work below.
        AppBootstrap.ensureInitialized();
        new StringBuilder("onCreate(): Process.myPid() = ").append(android.os.Process.myPid())
                .append(", getProcessName() = ").append(getProcessName());
        // Assigned only after super.onCreate() and AppBootstrap.ensureInitialized(). Anything they
        // run that calls getInstance() in this process still sees null.
        sInstance = this;
        QueuedWorkHelper.replaceQueuedWorkExecutor();
        new StringBuilder("Application.onCreate() getProcessName() = ").append(getProcessName());

        // Autopilot is initialized at most once per process
        AutopilotLogger.log("SafeBox Log AutopilotConfig initialize  :" + System.currentTimeMillis());
        // AutopilotConfig.context also marks that Autopilot setup has run. It is set first in the
        // else branch, so a second pass in the same process only logs.
        if (AutopilotConfig.context != null) {
            AutopilotLogger.log("AutoPilot has inited.");
        } else {
            AutopilotConfig.context = getApplicationContext();
            // Only the main process attaches AutopilotDebug; every process that takes this branch
            // gets the activity lifecycle tracker.
            if (AutopilotProcess.isMainProcess(getApplicationContext())) {
                AutopilotDebug.init();
                AutopilotDebug.attach(getApplicationContext());
            }
            // AutopilotContext shares the same application context that AutopilotConfig holds.
            AutopilotContext.context = AutopilotConfig.context;
            registerActivityLifecycleCallbacks(new AutopilotConfig.ActivityLifecycleTracker());
            // A remote process also asks the provider to run CALL_RTOT_INIT.
            if (AutopilotProcess.isRemoteProcess(AutopilotConfig.context)) {
                ContentProviderCaller.callProvider(AutopilotConfig.context, AutopilotProvider.p(AutopilotConfig.context), "CALL_RTOT_INIT", null, null);
            }
            // The framework flag is marked before the request is sent, so the default remote
            // config is requested only while the flag is still unset, by whichever process reaches
            // this first.
            if (!AutoPilotPrefs.hasFrameworkGet(AutopilotConfig.context)) {
                AutoPilotPrefs.markFrameworkGet(AutopilotConfig.context);
                ContentProviderCaller.callProvider(AutopilotConfig.context, AutopilotProvider.p(AutopilotConfig.context), "CALL_REQUEST_REMOTE_CONFIG_DEFAULT", null, null);
            }
        }

        // Main process branch. This test ignores case, while buildConfig and the :work test
        // compare exactly.
        if (getProcessName().equalsIgnoreCase(getPackageName())) {
            // Main and :work both configure PermanentGuard; the same settings and listener are
            // applied in each.
            initPermanentService();

            // Order matters: reading the default after replacing it would store CrashHandler
            // itself, and every crash would then forward back into it.
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            // AdPlacementConfig is initialized here in both main and :work before the consent
            // callback checks its enabled flag.
            AdPlacementConfig.InstanceHolder.getInstance().initialize(this);
            LaunchTracker.init();
            LaunchMonitor.init();
            // One AdConfig instance backs both the startup listener and the inventory receiver;
            // LocalBroadcastManager delivers only broadcasts sent inside this process.
            AdConfig adConfig = AdConfig.getInstance();
            ModuleInitializer.initModules(AppContext.application, new CoreModule());
            AppContext.addStartupListener(new AdConfig.StartupListener(adConfig));
            LocalBroadcastManager.getInstance(AppContext.appContext).registerReceiver(new AdConfig.InventoryReceiver(adConfig),
                    new IntentFilter("net.vallara.service.iap.inventory_did_update"));
            IntentFilter filter = new IntentFilter();
            filter.addAction("hs.app.session.SESSION_START");
            filter.addAction("hs.app.session.SESSION_END");
            filter.addAction("hs.app.appsflyer.result");
            // Session and attribution broadcasts go to a dedicated HandlerThread, so
            // SessionReceiver runs off the main thread; only senders that hold the permission from
            // AppPermissions can deliver them.
            HandlerThread thread = new HandlerThread("mainProcessHandlerThread", 19);
            thread.start();
            registerReceiver(new SessionReceiver(this), filter, AppPermissions.getBroadcastPermission(this), new Handler(thread.getLooper()));
            registerActivityLifecycleCallbacks(new SessionActivityCallbacks(SessionManager2.getInstance()));
            new ObserverManager(this, new AppSessionHelper.CleanSessionObserver()).start(null);
            ScreenStateRegistry.getInstance().register(new AppSessionHelper.OpenScreenExpiryListener());
            // A second SESSION_START receiver, also guarded by the permission but with a null
            // handler, so its onReceive runs on the main thread.
            registerReceiver(new AppSessionHelper.LastOpenTimeReceiver(), new IntentFilter("hs.app.session.SESSION_START"), AppPermissions.getBroadcastPermission(this), null);
            // Each first-run write seeds a different preference file: not upgraded from the old
            // smart locker, a new-user flag, and the install time in milliseconds.
            if (ProcessUtils.isFirstRun()) {
                PreferenceStore2.open(AppContext.appContext, "optimizer_smart_locker_upgrade").putBoolean("PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER", false);
            }
            if (ProcessUtils.isFirstRun()) {
                PreferenceStore2.open(AppContext.appContext, "optimizer_module_config").putBoolean("PREF_KEY_IS_NEW_USER_1", true);
            }
            // Queued on the main looper's queue; its first step runs only when the queue goes
            // idle, which cannot happen before onCreate returns.
            Looper.myQueue().addIdleHandler(new MainIdleHandler(this));
            if (ProcessUtils.isFirstRun()) {
                PreferenceStore2.open(AppContext.appContext, "optimizer_app_info").putLong("PREF_KEY_INSTALLATION_DATE", System.currentTimeMillis());
            }
            new StartupTask(AppContext.appContext, new MainStartupCallback()).execute(null);
            MainProcessInitializer.init();
        } else if (getProcessName().equals(getPackageName() + ":work")) {
            initPermanentService();
            Looper.myQueue().addIdleHandler(new WorkIdleHandler(this));
            // The open-screen ad task runs only when config
            // Application/OpenScreenAd/SelectActivePlan reads 2; a missing value gives the default
            // 0 and skips it.
            if (ConfigReader.getInt(0, new String[]{"Application", "OpenScreenAd", "SelectActivePlan"}) == 2) {
                WorkExecutor.getInstance().execute(new OpenScreenAdTask());
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("hs.app.session.SESSION_START");
            // Registered with no permission and no handler, so WorkSessionReceiver runs on this
            // process's main thread.
            AppContext.getContext().registerReceiver(new WorkSessionReceiver(), filter);
            if (ProcessUtils.isFirstRun()) {
                PreferenceStore2.open(AppContext.appContext, "optimizer_call_assistant_utils").putBoolean("PREF_KEY_CALL_ASSISTANT_NO_POTENTIAL_USER", true);
            }
            AdPlacementConfig.InstanceHolder.getInstance().initialize(this);
            new IntentFilter().addAction("hs.app.session.SESSION_END");
            // Shake boost is wired only on devices with the sensor. The detector starts at once
            // only when the switch is on, with the controller's shakeAction as its listener.
            if (ShakeBoostPrefs.hasSensor()) {
                ShakeBoostAction shakeBoostController = new ShakeBoostAction();
                ShakeDetector shakeDetector = new ShakeDetector();
                if (PreferenceSwitchProvider.isShakeBoostOn(AppContext.appContext)) {
                    shakeDetector.listener = shakeBoostController.shakeAction;
                    shakeDetector.start();
                }
                // ShakeBoostStartTask runs on the work executor with the same controller and
                // detector.
                WorkExecutor.getInstance().execute(new ShakeBoostStartTask(shakeBoostController, shakeDetector));
                // Two observers react to the switch and sensitivity URIs from
                // PreferenceSwitchProvider; notifyForDescendants is false, so only those exact
                // URIs trigger them, and each new Handler here is bound to the main looper.
                AppContext.appContext.getContentResolver()
                        .registerContentObserver(PreferenceSwitchProvider.buildSwitchUri(AppContext.appContext, "PATH_SHAKE_BOOST_SWITCH"), false,
                        new ShakeBoostEnableObserver(shakeBoostController, new Handler(), shakeDetector));
                AppContext.appContext.getContentResolver()
                        .registerContentObserver(PreferenceSwitchProvider.buildSwitchUri(AppContext.appContext, "PATH_SHAKE_BOOST_SENSITIVITY_INDEX"), false,
                        new ShakeBoostModeObserver(shakeBoostController, new Handler(), shakeDetector));
            }
        }


        // This callback is registered in every process. Whenever GdprManager invokes it, the kit
        // framework is built and sendKeepAlive is sent; only main and :work also get
        // process-specific work.
        GdprManager.checkConsent(new GdprManager.ConsentCallback() {
            @Override
            public void onConsent() {

                // An inlined builder: each guard throws if its field already holds a value, so
                // kits, executor and callback can each be assigned only once.
                KitBootstrapper.Builder commonsBuilder = new KitBootstrapper.Builder(RocketCleanApplication.this);
                KitModule[] kits = {new DefaultKit()};
                if (commonsBuilder.kits != null) {
                    throw new IllegalStateException("Kits already set.");
                }
                commonsBuilder.kits = kits;
                // The priority executor is required; a null one throws IllegalArgumentException
                // inside the callback.
                ExecutorProvider executor = ExecutorProvider.getPriorityExecutor();
                if (executor == null) {
                    throw new IllegalArgumentException("PriorityThreadPoolExecutor must not be null.");
                }
                if (commonsBuilder.threadPoolExecutor != null) {
                    throw new IllegalStateException("PriorityThreadPoolExecutor already set.");
                }
                commonsBuilder.threadPoolExecutor = executor;
                // On success AppStartup.onKitsReady runs; onFailure does nothing.
                InitCallback<KitBootstrapper> initCallback = new InitCallback<KitBootstrapper>() {
                    @Override
                    public void onSuccess() {
                        AppStartup.onKitsReady();
                    }

                    @Override
                    public void onFailure(Exception error) {

                    }
                };
                if (commonsBuilder.initializationCallback != null) {
                    throw new IllegalStateException("initializationCallback already set.");
                }
                commonsBuilder.initializationCallback = initCallback;
                if (commonsBuilder.threadPoolExecutor == null) {
                    commonsBuilder.threadPoolExecutor = ExecutorProvider.createExecutor();
                }
                // Fields still unset get defaults: a handler on the main looper, a KitLogger
                // chosen by the debuggable flag, and the package name as app identifier.
                if (commonsBuilder.handler == null) {
                    commonsBuilder.handler = new Handler(Looper.getMainLooper());
                }
                if (commonsBuilder.logger == null) {
                    if (commonsBuilder.debuggable) {
                        commonsBuilder.logger = new KitLogger();
                    } else {
                        commonsBuilder.logger = new KitLogger((byte) 0);
                    }
                }
                if (commonsBuilder.appIdentifier == null) {
                    commonsBuilder.appIdentifier = commonsBuilder.context.getPackageName();
                }
                if (commonsBuilder.initializationCallback == null) {
                    commonsBuilder.initializationCallback = InitCallback.EMPTY;
                }
                Map map;
                // Kits are collected into a map whose values also feed IdProvider; with no kits
                // the map is empty.
                if (commonsBuilder.kits == null) {
                    map = new HashMap<>();
                } else {
                    map = KitBootstrapper.collectKits(Arrays.asList(commonsBuilder.kits));
                }
                IdProvider idProvider = new IdProvider(commonsBuilder.context, commonsBuilder.appIdentifier,
                        commonsBuilder.appInstallIdentifier, map.values());
                // KitBootstrapper.initialize receives the assembled instance, and EventTracker
                // logging is switched on right after.
                KitBootstrapper.initialize(new KitBootstrapper(commonsBuilder.context, map, commonsBuilder.threadPoolExecutor,
                        commonsBuilder.handler, commonsBuilder.logger, commonsBuilder.debuggable,
                        commonsBuilder.initializationCallback, idProvider));

                EventTracker.enableLogging();

                // The branches here use AppContext.getProcessName, with the same case rules as the
                // onCreate branches.
                if (AppContext.getProcessName().equalsIgnoreCase(getPackageName())) {
                    AdConfig.getInstance();
                    // AdConfig is loaded before hasRemovedAds is consulted below.
                    AdConfig.load();
                    registerMainProcessListeners();
                    // NotificationHub gets its listener only in the main process.
                    NotificationHub.getInstance().notificationListener = new NotificationListenerImp();
                    AdPlacementConfig adPlacementConfig = AdPlacementConfig.InstanceHolder.getInstance();
                    Context context = AppContext.getContext();
                    // enabled stops a second registration. It is set only while ads
                    // are not removed, so for a user with ads removed nothing is registered and
                    // the flag stays false.
                    if (!adPlacementConfig.enabled) {
                        AdConfig.getInstance();
                        if (!AdConfig.hasRemovedAds()) {
                            adPlacementConfig.enabled = true;
                            AdConfig.getInstance();
                            AdConfig.registerPurchaseObserver(new AdPlacementConfig.ToolsPurchaseObserver(adPlacementConfig, new Handler()));
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("hs.app.appsflyer.result");
                            context.registerReceiver(new AdPlacementConfig.ToolsAttributionReceiver(adPlacementConfig), filter);
                            AdPlacementConfig.configureToolsPlacements();
                        }
                    }
                } else if (AppContext.getProcessName().equals(getPackageName() + ":work")) {
                    // The :work version of the guarded placement setup: like the main branch it
                    // registers once, and only while ads are not removed, but it adds config,
                    // switch and reminder observers.
                    registerWorkProcessListeners();
                    AdPlacementConfig adPlacementConfig = AdPlacementConfig.InstanceHolder.getInstance();
                    Context context = AppContext.getContext();
                    if (!adPlacementConfig.enabled) {
                        AdConfig.getInstance();
                        if (!AdConfig.hasRemovedAds()) {
                            adPlacementConfig.enabled = true;
                            AdConfig.getInstance();
                            AdConfig.registerPurchaseObserver(new AdPlacementConfig.PurchaseObserver(adPlacementConfig, new Handler()));
                            context.registerReceiver(new AdPlacementConfig.AttributionReceiver(adPlacementConfig),
                                    new IntentFilter("hs.app.appsflyer.result"));
                            context.registerReceiver(new AdPlacementConfig.ConfigChangedReceiver(adPlacementConfig),
                                    new IntentFilter("hs.commons.config.CONFIG_CHANGED"));
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
                            filter.addAction("net.vallara.autopilot.SESSION_START");
                            // ConfigFetchReceiver is registered only when the framework-get flag
                            // from the Autopilot setup in onCreate is set.
                            if (AutoPilotPrefs.hasFrameworkGet(AutopilotConfig.context)) {
                                context.registerReceiver(new AdPlacementConfig.ConfigFetchReceiver(adPlacementConfig), filter);
                            }
                            // ThemeSettings holds one listener field, so this assignment replaces
                            // any earlier listener.
                            ThemeSettings.getInstance().listener = new AdPlacementConfig.AppLockSwitchListener(adPlacementConfig);
                            // Call and message reminder switches are watched on their exact URIs,
                            // each with a main-looper Handler.
                            context.getContentResolver()
                                    .registerContentObserver(PreferenceSwitchProvider.buildSwitchUri(context, "PATH_CALL_REMINDER_SWITCH"), false,
                                    new AdPlacementConfig.CallReminderSwitchObserver(adPlacementConfig, new Handler()));
                            context.getContentResolver()
                                    .registerContentObserver(PreferenceSwitchProvider.buildSwitchUri(context, "PATH_MESSAGE_REMINDER_SWITCH"), false,
                                    new AdPlacementConfig.MessageReminderSwitchObserver(adPlacementConfig, new Handler()));
                            AdPlacementConfig.configurePlacements();
                        }
                    }
                    // Runs in :work whatever the enabled flag is; it is the same singleton the
                    // foreground-notification listener uses.
                    NotificationToggleManager.getInstance();
                }

                // The last step in every process that reaches this callback, after that process's
                // listeners are in place.
                PermanentGuard.sendKeepAlive();

            }
        });


        // Locale tracking is limited to the main process (matched ignoring case) and :work.
        if (getProcessName().equalsIgnoreCase(getPackageName()) || getProcessName().equals(getPackageName() + ":work")) {
            locale = LocaleUtils.getCurrentLocale();

            // Watches PREF_KEY_LANGUAGE_COUNTRY in optimizer_setting_language; with a null
            // Handler, onChange is delivered on a binder thread, not the main thread.
            PreferenceStore2.registerObserver(AppContext.appContext, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    locale = LocaleUtils.getCurrentLocale();
                }
            }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        }
    }

    /**
     * Configures PermanentGuard for the calling process (main or :work). It copies the four flags
     * set here, plus keepAliveInterval and aliveStrategy left at the builder defaults, into static
     * fields, and installs the notification and start listener.
     */
    private void initPermanentService() {
        PermanentConfig.Settings.Builder builder = new PermanentConfig.Settings.Builder();
        builder.settings.keepAliveEnabled = true;
        builder.settings.debugLogEnabled = false;
        builder.settings.jobSchedulerEnabled = true;
        builder.settings.assistantProcessEnabled = true;
        PermanentConfig.Settings settings = builder.settings;

        PermanentService.a listener = new PermanentService.a() {

            @Override
            public final Notification p() {
                Notification notification;
                // Returns null while the notification toggle is off; otherwise it builds the
                // toggle notification.
                if (!PreferenceSwitchProvider.isNotificationToggleOpened2(RocketCleanApplication.this)) {
                    notification = null;
                } else {
                    NotificationToggleManager toggleManager = NotificationToggleManager.getInstance();
                    // Removing the pending refresh before posting a new one keeps at most one
                    // refresh queued 1000 ms ahead from this path, however often the notification
                    // is requested.
                    toggleManager.handler.removeCallbacks(toggleManager.refreshRunnable);
                    notification = toggleManager.buildNotification();
                    toggleManager.handler.postDelayed(toggleManager.refreshRunnable, 1000L);
                    new StringBuilder("getForegroundNotification(), notification = ").append(notification)
                            .append(", process name = ").append(AppContext.getProcessName());
                }
                return notification;
            }

            @Override
            public final void l() {
                // Logs the creation event, launches PermanentService, then turns sync on or off
                // from config Application/Modules/AutoActive, which defaults to false.
                EventTracker.logEventWithFlag("OptimizerPermanentServiceCreate", true);
                ServiceLauncher.launch(PermanentService.class, "");
                if (ConfigReader.getBoolean(false, new String[]{"Application", "Modules", "AutoActive"})) {
                    SyncConfig.enableSync();
                } else {
                    SyncConfig.disableSync();
                }
            }
        };

        if (settings != null) {
            // Each call overwrites PermanentGuard's static settings and listener, so the last
            // caller in a process wins.
            PermanentGuard.keepAliveEnabled = settings.keepAliveEnabled;
            PermanentGuard.debugLogEnabled = settings.debugLogEnabled;
            PermanentGuard.jobSchedulerEnabled = settings.jobSchedulerEnabled;
            PermanentGuard.assistantProcessEnabled = settings.assistantProcessEnabled;
            PermanentGuard.keepAliveInterval = settings.keepAliveInterval;
            PermanentGuard.aliveStrategy = settings.aliveStrategy;
        }
        PermanentGuard.listener = listener;

        // Debug builds only. inJustDecodeBounds reads only the image size, without decoding
        // pixels. A height or width of -1 (image missing or undecodable) fails startup with
        // AssertionError.
        if (DebugFlags.isEnabled()) {
            // 保证应用本地有这个 png 资源。
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(AppContext.appContext.getResources(), PermanentRes.mipmap.ic_launcher, options);
            if (options.outHeight == -1 || options.outWidth == -1) {
                throw new AssertionError("PermanentService need ic_launcher.png in mipmap");
            }
        }
    }

    /**
     * Builds the main process's listener graph, called from the consent callback. Several
     * instances are shared, so one object hears more than one source; for example,
     * junkCleanListener is registered with the junk, memory and CPU scan registries. Nothing
     * guards against repeat calls, so each call creates and registers a fresh set.
     */
    static void registerMainProcessListeners() {
        CleanResultListener cleanResultListener = new CleanResultListener();
        BoostResultListener boostResultListener = new BoostResultListener();
        new BatteryResultListener();
        JunkCleanListener junkCleanListener = new JunkCleanListener();
        MemoryCleanListener memoryCleanListener = new MemoryCleanListener();
        CpuCoolListener cpuCoolListener = new CpuCoolListener();
        JunkScanListener junkScanListener = new JunkScanListener();
        CleanProgressListener scanProgressListener = new CleanProgressListener();
        CpuScanListener cpuScanListener = new CpuScanListener();
        FeatureRegistry.getInstance().register(boostResultListener);
        FeatureRegistry.getInstance().register(cleanResultListener);
        FeatureRegistry.getInstance().register(new FeatureToggleListener());
        FeatureRegistry.getInstance().register(new FeatureUsageListener());
        FeatureRegistry.getInstance().register(new FeatureGuideListener());
        FeatureRegistry.getInstance().register(new FeaturePromoteListener());
        FeatureRegistry.getInstance().register(new FeatureBadgeListener());
        JunkScanRegistry.Holder.getInstance().register(junkScanListener);
        JunkScanRegistry.Holder.getInstance().register(junkCleanListener);
        JunkScanRegistry.Holder.getInstance().register(memoryCleanListener);
        JunkScanRegistry.Holder.getInstance().register(cpuCoolListener);
        JunkScanRegistry.Holder.getInstance().register(scanProgressListener);
        MemoryScanRegistry.Holder.getInstance().register(junkCleanListener);
        MemoryScanRegistry.Holder.getInstance().register(memoryCleanListener);
        MemoryScanRegistry.Holder.getInstance().register(cpuCoolListener);
        MemoryScanRegistry.Holder.getInstance().register(scanProgressListener);
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanTracker());
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanNotifier());
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanAlert());
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanBadge());
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanPromoter());
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanWidget());
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanCache());
        MemoryScanRegistry.Holder.getInstance().register(new MemoryScanLogger());
        CpuScanRegistry.Holder.getInstance().register(junkCleanListener);
        CpuScanRegistry.Holder.getInstance().register(memoryCleanListener);
        CpuScanRegistry.Holder.getInstance().register(cpuCoolListener);
        CpuScanRegistry.Holder.getInstance().register(cpuScanListener);
        CpuScanRegistry.Holder.getInstance().register(new CpuScanNotifier());
        CpuScanRegistry.Holder.getInstance().register(new CpuScanAlert());
        CpuScanRegistry.Holder.getInstance().register(new CpuScanTracker());
        // cleanResultListener is added straight to BatteryMonitor's listeners collection rather
        // than through a register method, and it is also registered with AppInstallRegistry.
        BatteryMonitor.getInstance().listeners.add(cleanResultListener);
        AppInstallRegistry.getInstance().register(cleanResultListener);
        AppInstallRegistry.getInstance().register(boostResultListener);
        AppInstallRegistry.getInstance().register(new InstallNotifier());
        AppInstallRegistry.getInstance().register(new InstallScanner());
        AppInstallRegistry.getInstance().register(new InstallTracker());
        AppInstallRegistry.getInstance().register(RiskChecker.getInstance());
        ExternalContentRegistry.getInstance().register(new ShakeBoostContent());
        ExternalContentRegistry.getInstance().register(new BoostContent());
        ExternalContentRegistry.getInstance().register(new OrganizerExternalContent());
        ExternalContentRegistry.getInstance().register(new CallAssistantContent());
        ExternalContentRegistry.getInstance().register(new CpuContent());
        ExternalContentRegistry.getInstance().register(new JunkContentFactory());
        ExternalContentRegistry.getInstance().register(new BatteryContent());
        ExternalContentRegistry.getInstance().register(new SecurityContent());
        ExternalContentRegistry.getInstance().register(new AppLockContent());
        ExternalContentRegistry.getInstance().register(new ClipboardContentProvider());
        ExternalContentRegistry.getInstance().register(new WifiContent());
        ExternalContentRegistry.getInstance().register(new BrowsingHistoryContentCreator());
        ExternalContentRegistry.getInstance().register(new SecurityContentRule());
        ExternalContentRegistry.getInstance().register(new OrganizerDetailProvider());
        CardFactory.getInstance().register(new MemoryBoosterCardProvider());
        CardFactory.getInstance().register(new JunkCleanCardProvider());
        CardFactory.getInstance().register(new CpuCoolerModuleFactory());
        CardFactory.getInstance().register(new BatteryDoneCard());
        CardFactory.getInstance().register(new SecurityCardFactory());
        CardFactory.getInstance().register(new AppLockDoneCardFactory());
        CardFactory.getInstance().register(new OrganizerCardFactory());
        CardFactory.getInstance().register(new OrganizerDetailCardFactory());
        CardFactory.getInstance().register(new GameBoostDoneCard());
        CardFactory.getInstance().register(new WifiDoneCard());
        CardFactory.getInstance().register(new ClipboardDoneCard());
        CardFactory.getInstance().register(new CallAssistantDoneCard());
        CardFactory.getInstance().register(new ShakeBoostCardFactory());
        ContentCreatorManager.getInstance().registerContentCreator2(new ShakeBoostPromoteRule());
        ContentCreatorManager.getInstance().registerContentCreator2(new MessageAssistantCreator());
        ContentCreatorManager.getInstance().registerContentCreator2(new NotificationOrganizerContentCreator());
        // Each new NotificationOrganizerCard is a separate object, so the rule registry, the
        // main-back holder and the placement registry (through doneBackRule) each hold a different
        // instance.
        RuleRegistry.Holder.getInstance().register(new NotificationOrganizerCard());
        RuleRegistry.Holder.getInstance().register(new CallAssistantContentCreator());
        MainBackPlacementHolder.Holder.getInstance().register(new BoostPromoteRule());
        MainBackPlacementHolder.Holder.getInstance().register(new CpuPromotePrompt());
        MainBackPlacementHolder.Holder.getInstance().register(new SecurityPromoteBackLauncher());
        MainBackPlacementHolder.Holder.getInstance().register(new OrganizerPromoteRule());
        MainBackPlacementHolder.Holder.getInstance().register(new NotificationOrganizerCard());
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(new CpuRateAlertHandler());
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(new JunkRateAlertHandler());
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(new ShakeBoostGuideRule());
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(new CallPermissionAlertPromotion());
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(new CallAssistantSpreadPromotion());
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(new NotificationOrganizerCard().doneBackRule);
        // One SecurityPromoteAlert object is registered as a rule, as a placement and as a
        // done-page alert.
        SecurityPromoteAlert securityPromoteAlert = new SecurityPromoteAlert();
        RuleRegistry.Holder.getInstance().register(securityPromoteAlert);
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(securityPromoteAlert);
        DonePageAlertPlacement.SingletonHolder.getInstance().register(securityPromoteAlert);
        // appLockContentRule serves as both rule and main-back placement, while its doneBackRule
        // goes to the placement registry.
        AppLockContentRule appLockContentRule = new AppLockContentRule();
        RuleRegistry.Holder.getInstance().register(appLockContentRule);
        MainBackPlacementHolder.Holder.getInstance().register(appLockContentRule);
        PlacementRegistry.PlacementRegistryHolder.getInstance().register(appLockContentRule.doneBackRule);
    }

    /**
     * The :work listener set, called from the consent callback there. The clean, boost and battery
     * result listeners are each shared between the charging and screen-state registries, and the
     * clean one is also added to BatteryMonitor.
     */
    static void registerWorkProcessListeners() {
        CleanResultListener cleanResultListener = new CleanResultListener();
        BatteryResultListener batteryResultListener = new BatteryResultListener();
        BoostResultListener boostResultListener = new BoostResultListener();
        PromoteChecker promoteChecker = new PromoteChecker();
        AlertRegistry.getInstance().register(new ChargingAlert());
        AlertRegistry.getInstance().register(new BatteryLowAlert());
        AlertRegistry.getInstance().register(new BoostAlert());
        AlertRegistry.getInstance().register(new SecurityAlert());
        AlertRegistry.getInstance().register(new AppLockAlert());
        AlertRegistry.getInstance().register(new WifiAlert());
        PromoteRegistry.getInstance().register(promoteChecker);
        ChargingRegistry.getInstance().register(boostResultListener);
        ChargingRegistry.getInstance().register(cleanResultListener);
        ChargingRegistry.getInstance().register(batteryResultListener);
        ScreenStateRegistry.getInstance().register(cleanResultListener);
        ScreenStateRegistry.getInstance().register(boostResultListener);
        ScreenStateRegistry.getInstance().register(batteryResultListener);
        BatteryMonitor.getInstance().listeners.add(cleanResultListener);
        UsageRegistry.getInstance().register(new UsageCollector());
        UsageRegistry.getInstance().register(new UsageReporter());
        UsageRegistry.getInstance().register(new UsageTracker());
        ExternalAlertRegistry.getInstance().register(new BoostExternalAlert());
        ExternalAlertRegistry.getInstance().register(new CpuExternalAlert());
        ExternalAlertRegistry.getInstance().register(new BatteryExternalAlert());
        ExternalAlertRegistry.getInstance().register(new JunkExternalAlert());
        ExternalAlertRegistry.getInstance().register(new SecurityExternalAlert());
        ExternalAlertRegistry.getInstance().register(new ChargingExternalAlert());
        ExternalAlertRegistry.getInstance().register(new ChargingProblemAlert());
        ExternalAlertRegistry.getInstance().register(new NotificationExternalAlert());
        ExternalAlertRegistry.getInstance().register(new ClipboardExternalAlert());
        ExternalAlertRegistry.getInstance().register(new WifiExternalAlert());
        ClipboardRegistry.getInstance().register(new BatteryExternalAlert());
        ClipboardRegistry.getInstance().register(new ClipboardMonitor());
        PromoteRegistry.getInstance().register(promoteChecker);
        AppLockRegistry.getInstance().register(new UsageCollector());
        AppLockRegistry.getInstance().register(new AppLockMonitor());
    }

    /**
     * Called from step 7 of WorkIdleHandler; it starts the call assistant only where
     * CallAssistantUtil reports support.
     */
    static void initCallAssistant() {
        if (CallAssistantUtil.isSupported()) {
            CallAssistantInitializer.Holder.start();
        }
    }

}
