/*
 * Keeps a persistent toggle notification, id 53912, in step with OptimizerState and carries out
 * its button clicks. The single lazily built instance owns a background HandlerThread whose
 * handler runs its observers, receivers and posted tasks, so enabled, screenOn, the timestamps and
 * the state are mostly changed there; only the flashlight click runs on the main looper. Turning
 * the switch on recomputes every alert and registers ToggleIntentReceiver; turning it off
 * unregisters the receiver and releases the content. Intents pass through handleIntent, which
 * updates state and calls updateNotification; that method reposts only when an alert changed and
 * releases the content one second later.
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Random;

public class NotificationToggleManager {
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed manager.
     */
    private static volatile NotificationToggleManager instance;
    /**
     * Background handler on the "NTM Thread" looper; FlashlightToggleRunnable also posts its
     * redraw here.
     */
    public Handler handler;
    /**
     * Main-looper handler, used only for the flashlight click.
     */
    private Handler mainHandler;
    /**
     * Mirrors the toggle switch and is updated by every sync path; updateNotification,
     * handleIntent and the redraw callbacks do nothing while it is false.
     */
    boolean enabled;
    /**
     * Starts true; while false, handleIntent ignores refresh triggers and scan or cooler results.
     */
    private boolean screenOn;
    /**
     * elapsedRealtime of the last accepted click, read by isDebounced.
     */
    private long lastActionTime;
    /**
     * Wall-clock time of the last throttled refresh in handleIntent; its initial 0 lets the first
     * refresh through.
     */
    private long lastRefreshTime;
    /**
     * The sync code creates the receiver only when this is null and sets it back to null after
     * unregistering.
     */
    private BroadcastReceiver toggleReceiver;
    OptimizerState optimizerState;
    /**
     * Content built by the latest buildNotification, released by refreshRunnable or when the
     * toggle is turned off.
     */
    private NotificationContent contentProvider;
    /**
     * Posted 5 s after a CPU cooler broadcast; each new broadcast removes and reposts it, so the
     * flag clears 5 s after the last one.
     */
    private Runnable resetCpuCoolerRunnable = new Runnable() {
        @Override
        public final void run() {
            NotificationToggleManager.this.optimizerState.cpuCoolerActive = false;
        }
    };
    /**
     * Releases the content of the latest build; updateNotification reschedules it one second after
     * each post.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            if (NotificationToggleManager.this.contentProvider != null) {
                NotificationToggleManager.this.contentProvider.release();
            }
        }
    };

    // Ignores a click that comes within 200 ms of the previous one.
    private boolean isDebounced() {
        boolean debounced = true;
        // elapsedRealtime is monotonic, so wall-clock changes cannot shift the window.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long interval = elapsedRealtime - this.lastActionTime;
        // A click is ignored only when the gap is 1 to 199 ms; a zero or negative gap counts as a
        // new click. Example: a click accepted at 1000, then one at 1150 gives 150 and is ignored
        // without moving lastActionTime, and one at 1250 gives 250 and is accepted.
        if (0 >= interval || interval >= 200L) {
            this.lastActionTime = elapsedRealtime;
            debounced = false;
        }
        return debounced;
    }

    // The toggle actions are delivered only by this app and the system.
    private void registerToggleReceiver(IntentFilter intentFilter) {
        // Registering with this.handler delivers onReceive on the background thread.
        Context context = AppContext.getContext();
        // From API 26 the registration takes a flags argument; older releases use the
        // four-argument form.
        if (Build.VERSION.SDK_INT >= 26) {
            // 4 == Context.RECEIVER_NOT_EXPORTED
            context.registerReceiver(this.toggleReceiver, intentFilter, null, this.handler, 4);
        } else {
            context.registerReceiver(this.toggleReceiver, intentFilter, null, this.handler);
        }
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from both building one.
     */
    public static NotificationToggleManager getInstance() {
        if (instance == null) {
            synchronized (NotificationToggleManager.class) {
                if (instance == null) {
                    instance = new NotificationToggleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to build the manager and its thread.
     */
    private NotificationToggleManager() {
        // The thread is started here and is not quit anywhere in this class.
        HandlerThread handlerThread = new HandlerThread("NTM Thread");
        handlerThread.start();
        // Every handler-bound observer, receiver and posted task below runs on this looper, one at
        // a time, in posting order.
        this.handler = new Handler(handlerThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Assumed on until a SCREEN_OFF arrives.
        this.screenOn = true;
        // Created before any observer or task is set up, since all of them read it.
        this.optimizerState = new OptimizerState();
        // Observes the toggle switch URI, including descendants, on the background handler;
        // onChange applies the switch to enabled, the receiver and the content.
        AppContext.getContext().getContentResolver().registerContentObserver(PreferenceSwitchProvider.buildSwitchUri(AppContext.getContext(), "PATH_NOTIFICATION_TOGGLE_SWITCH"), true, new ContentObserver(this.handler) {
            @Override
            public final void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // The switch is read first; the first-view event is logged once, guarded by a
                // stored flag.
                boolean isOpened = PreferenceSwitchProvider.isNotificationToggleOpened2(AppContext.getContext());
                if (isOpened) {
                    PreferenceStore2 prefManager = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_toggle_for_flurry");
                    if (!prefManager.getBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", false)) {
                        prefManager.putBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", true);
                        EventTracker.logEvent2("FirstStart_ToggleIcon_Viewed");
                    }
                }
                // Only a real change acts, so repeated notifications with the same value do
                // nothing. The same sync block appears in three more places below, and all four
                // copies must be kept alike.
                if (isOpened != NotificationToggleManager.this.enabled) {
                    // enabled is set before the receiver work, so intents handled after this task
                    // see the new value.
                    NotificationToggleManager.this.enabled = isOpened;
                    if (isOpened) {
                        // Recomputes every alert before registering the receiver; the junk result
                        // arrives later and redraws through NotificationUpdateRunnable when its
                        // scan reports.
                        NotificationToggleManager.this.optimizerState.updateAppUsageAlert();
                        NotificationToggleManager.this.optimizerState.updateBatteryAlert();
                        NotificationToggleManager.this.optimizerState.updateBoostAlert();
                        NotificationToggleManager.this.optimizerState.updateCpuAlert();
                        NotificationToggleManager.this.optimizerState.updateJunkAlert(new NotificationUpdateRunnable(NotificationToggleManager.this));
                        NotificationToggleManager.this.optimizerState.updateFlashlightState();
                        // Prevents registering a second receiver while one is still held.
                        if (NotificationToggleManager.this.toggleReceiver == null) {
                            // The receiver keeps a reference to this manager and forwards intents
                            // to handleIntent.
                            NotificationToggleManager.this.toggleReceiver = new NotificationToggleManager.ToggleIntentReceiver(NotificationToggleManager.this);
                            IntentFilter intentFilter = new IntentFilter();
                            // Screen and battery events drive refreshes; the notification_toggle
                            // actions carry the button clicks and the results of the cleaning
                            // features.
                            intentFilter.addAction("android.intent.action.SCREEN_ON");
                            intentFilter.addAction("android.intent.action.SCREEN_OFF");
                            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_HOME");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_BOOST");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_CPU");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_BATTERY");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_FLASHLIGHT");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_CLOSE");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_CLEAN");
                            intentFilter.addAction("notification_toggle.ACTION_BOOST_DONE");
                            intentFilter.addAction("notification_toggle.ACTION_BOOST_SCAN");
                            intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                            intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_DONE");
                            intentFilter.addAction("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                            intentFilter.addAction("notification_toggle.ACTION_JUNK_CLEAN_DONE");
                            // LOCKED_BOOT_COMPLETED and USER_PRESENT are added only from API 26;
                            // handleIntent treats USER_PRESENT as a refresh and ignores
                            // LOCKED_BOOT_COMPLETED through its default case.
                            if (Build.VERSION.SDK_INT >= 26) {
                                intentFilter.addAction("android.intent.action.LOCKED_BOOT_COMPLETED");
                                intentFilter.addAction("android.intent.action.USER_PRESENT");
                            }
                            // A registration failure is printed and not rethrown, and
                            // toggleReceiver keeps its value.
                            try {
                                NotificationToggleManager.this.registerToggleReceiver(intentFilter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (NotificationToggleManager.this.toggleReceiver != null) {
                            // unregisterReceiver throws for a receiver that is not registered;
                            // that is caught here.
                            try {
                                AppContext.getContext().unregisterReceiver(NotificationToggleManager.this.toggleReceiver);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // Cleared whether or not unregistering succeeded, so the next enable
                            // creates a new receiver.
                            NotificationToggleManager.this.toggleReceiver = null;
                        }
                        // Turning off releases the current content; contentProvider itself is not
                        // set to null.
                        if (NotificationToggleManager.this.contentProvider != null) {
                            NotificationToggleManager.this.contentProvider.release();
                        }
                    }
                    // Called after either branch, once per real change.
                    PermanentGuard.sendRefreshNotification();
                }
            }
        });
        // Watches the language preference keys; while enabled, the posted notification is
        // cancelled and PermanentGuard.sendRefreshNotification is called.
        PreferenceStore2.registerObserver(AppContext.getContext(), new ContentObserver(this.handler) {
            @Override
            public final void onChange(boolean selfChange) {
                if (NotificationToggleManager.this.enabled) {
                    // A null notification service skips the cancel but still requests the refresh.
                    NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService("notification");
                    if (nm != null) {
                        nm.cancel(53912);
                    }
                    // Requested only while enabled; language changes with the toggle off do
                    // nothing here.
                    PermanentGuard.sendRefreshNotification();
                }
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        // Applies the stored switch once at startup on the background thread; since enabled starts
        // false, this acts only when the switch is already on.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                boolean isOpened = PreferenceSwitchProvider.isNotificationToggleOpened2(AppContext.getContext());
                if (isOpened) {
                    PreferenceStore2 prefManager = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_toggle_for_flurry");
                    if (!prefManager.getBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", false)) {
                        prefManager.putBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", true);
                        EventTracker.logEvent2("FirstStart_ToggleIcon_Viewed");
                    }
                }
                if (isOpened != NotificationToggleManager.this.enabled) {
                    NotificationToggleManager.this.enabled = isOpened;
                    if (isOpened) {
                        NotificationToggleManager.this.optimizerState.updateAppUsageAlert();
                        NotificationToggleManager.this.optimizerState.updateBatteryAlert();
                        NotificationToggleManager.this.optimizerState.updateBoostAlert();
                        NotificationToggleManager.this.optimizerState.updateCpuAlert();
                        NotificationToggleManager.this.optimizerState.updateJunkAlert(new NotificationUpdateRunnable(NotificationToggleManager.this));
                        NotificationToggleManager.this.optimizerState.updateFlashlightState();
                        if (NotificationToggleManager.this.toggleReceiver == null) {
                            NotificationToggleManager.this.toggleReceiver = new NotificationToggleManager.ToggleIntentReceiver(NotificationToggleManager.this);
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("android.intent.action.SCREEN_ON");
                            intentFilter.addAction("android.intent.action.SCREEN_OFF");
                            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_HOME");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_BOOST");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_CPU");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_BATTERY");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_FLASHLIGHT");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_CLOSE");
                            intentFilter.addAction("notification_toggle.ACTION_CLICK_CLEAN");
                            intentFilter.addAction("notification_toggle.ACTION_BOOST_DONE");
                            intentFilter.addAction("notification_toggle.ACTION_BOOST_SCAN");
                            intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                            intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_DONE");
                            intentFilter.addAction("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                            intentFilter.addAction("notification_toggle.ACTION_JUNK_CLEAN_DONE");
                            if (Build.VERSION.SDK_INT >= 26) {
                                intentFilter.addAction("android.intent.action.LOCKED_BOOT_COMPLETED");
                                intentFilter.addAction("android.intent.action.USER_PRESENT");
                            }
                            try {
                                NotificationToggleManager.this.registerToggleReceiver(intentFilter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (NotificationToggleManager.this.toggleReceiver != null) {
                            try {
                                AppContext.getContext().unregisterReceiver(NotificationToggleManager.this.toggleReceiver);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            NotificationToggleManager.this.toggleReceiver = null;
                        }
                        if (NotificationToggleManager.this.contentProvider != null) {
                            NotificationToggleManager.this.contentProvider.release();
                        }
                    }
                    PermanentGuard.sendRefreshNotification();
                }
            }
        });
        // After 20 s, marks the state initialized, which lets junk scans start, then refreshes
        // every alert if enabled; the callback redraws once the junk scan reports.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Set even when disabled, so junk scans can start whenever the toggle is turned on
                // later.
                NotificationToggleManager.this.optimizerState.initialized = true;
                if (NotificationToggleManager.this.enabled) {
                    // refresh recomputes all six values at once; the junk and app usage results
                    // arrive through listeners, and only the junk one runs this callback.
                    NotificationToggleManager.this.optimizerState.refresh(new Runnable() {
                        @Override
                        public final void run() {
                            // Checked again because the scan may finish after the toggle has been
                            // turned off.
                            if (NotificationToggleManager.this.enabled) {
                                NotificationToggleManager.this.updateNotification();
                            }
                        }
                    });
                }
            }
        }, 20000);
        // Only when isNewInitialUser is false: waits for one user-init-complete broadcast, then
        // either syncs at once or defers the work to SESSION_END.
        if (!AutoPilotPrefs.isNewInitialUser(RemoteConfig.defaultConfig)) {
            // Built before registration so the outer receiver can register it later; it syncs the
            // switch, redraws if enabled, then unregisters itself.
            final BroadcastReceiver sessionEndReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Runs on the background handler, so it shares the thread with the other sync
                    // paths.
                    boolean isOpened = PreferenceSwitchProvider.isNotificationToggleOpened2(AppContext.getContext());
                    if (isOpened) {
                        PreferenceStore2 prefManager = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_toggle_for_flurry");
                        if (!prefManager.getBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", false)) {
                            prefManager.putBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", true);
                            EventTracker.logEvent2("FirstStart_ToggleIcon_Viewed");
                        }
                    }
                    if (isOpened != NotificationToggleManager.this.enabled) {
                        NotificationToggleManager.this.enabled = isOpened;
                        if (isOpened) {
                            NotificationToggleManager.this.optimizerState.updateAppUsageAlert();
                            NotificationToggleManager.this.optimizerState.updateBatteryAlert();
                            NotificationToggleManager.this.optimizerState.updateBoostAlert();
                            NotificationToggleManager.this.optimizerState.updateCpuAlert();
                            NotificationToggleManager.this.optimizerState.updateJunkAlert(new NotificationUpdateRunnable(NotificationToggleManager.this));
                            NotificationToggleManager.this.optimizerState.updateFlashlightState();
                            if (NotificationToggleManager.this.toggleReceiver == null) {
                                NotificationToggleManager.this.toggleReceiver = new NotificationToggleManager.ToggleIntentReceiver(NotificationToggleManager.this);
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction("android.intent.action.SCREEN_ON");
                                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                                intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                                intentFilter.addAction("notification_toggle.ACTION_CLICK_HOME");
                                intentFilter.addAction("notification_toggle.ACTION_CLICK_BOOST");
                                intentFilter.addAction("notification_toggle.ACTION_CLICK_CPU");
                                intentFilter.addAction("notification_toggle.ACTION_CLICK_BATTERY");
                                intentFilter.addAction("notification_toggle.ACTION_CLICK_FLASHLIGHT");
                                intentFilter.addAction("notification_toggle.ACTION_CLICK_CLOSE");
                                intentFilter.addAction("notification_toggle.ACTION_CLICK_CLEAN");
                                intentFilter.addAction("notification_toggle.ACTION_BOOST_DONE");
                                intentFilter.addAction("notification_toggle.ACTION_BOOST_SCAN");
                                intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                                intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_DONE");
                                intentFilter.addAction("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                                intentFilter.addAction("notification_toggle.ACTION_JUNK_CLEAN_DONE");
                                if (Build.VERSION.SDK_INT >= 26) {
                                    intentFilter.addAction("android.intent.action.LOCKED_BOOT_COMPLETED");
                                    intentFilter.addAction("android.intent.action.USER_PRESENT");
                                }
                                try {
                                    NotificationToggleManager.this.registerToggleReceiver(intentFilter);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (NotificationToggleManager.this.toggleReceiver != null) {
                                try {
                                    AppContext.getContext().unregisterReceiver(NotificationToggleManager.this.toggleReceiver);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                NotificationToggleManager.this.toggleReceiver = null;
                            }
                            if (NotificationToggleManager.this.contentProvider != null) {
                                NotificationToggleManager.this.contentProvider.release();
                            }
                        }
                        PermanentGuard.sendRefreshNotification();
                    }
                    // Unlike the observer and startup paths, this one redraws even when the switch
                    // did not change.
                    if (NotificationToggleManager.this.enabled) {
                        NotificationToggleManager.this.updateNotification();
                    }
                    // Unregisters itself, so it handles a single SESSION_END.
                    context.unregisterReceiver(this);
                }
            };
            // Registered on the background handler; it is separate from ToggleIntentReceiver and
            // does not depend on the switch.
            AppContext.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // A null intent is ignored and leaves this receiver registered.
                    if (intent != null) {
                        // When cooling down, the switch is synced and the notification redrawn at
                        // once; otherwise the same work waits for SESSION_END.
                        if (CpuCoolerState.isCoolingDown()) {
                            boolean isOpened = PreferenceSwitchProvider.isNotificationToggleOpened2(AppContext.getContext());
                            if (isOpened) {
                                PreferenceStore2 prefManager = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_toggle_for_flurry");
                                if (!prefManager.getBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", false)) {
                                    prefManager.putBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", true);
                                    EventTracker.logEvent2("FirstStart_ToggleIcon_Viewed");
                                }
                            }
                            // Same sync; the redraw below runs whenever the toggle ends up
                            // enabled.
                            if (isOpened != NotificationToggleManager.this.enabled) {
                                NotificationToggleManager.this.enabled = isOpened;
                                if (isOpened) {
                                    NotificationToggleManager.this.optimizerState.updateAppUsageAlert();
                                    NotificationToggleManager.this.optimizerState.updateBatteryAlert();
                                    NotificationToggleManager.this.optimizerState.updateBoostAlert();
                                    NotificationToggleManager.this.optimizerState.updateCpuAlert();
                                    NotificationToggleManager.this.optimizerState.updateJunkAlert(new NotificationUpdateRunnable(NotificationToggleManager.this));
                                    NotificationToggleManager.this.optimizerState.updateFlashlightState();
                                    if (NotificationToggleManager.this.toggleReceiver == null) {
                                        NotificationToggleManager.this.toggleReceiver = new NotificationToggleManager.ToggleIntentReceiver(NotificationToggleManager.this);
                                        IntentFilter intentFilter = new IntentFilter();
                                        intentFilter.addAction("android.intent.action.SCREEN_ON");
                                        intentFilter.addAction("android.intent.action.SCREEN_OFF");
                                        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                                        intentFilter.addAction("notification_toggle.ACTION_CLICK_HOME");
                                        intentFilter.addAction("notification_toggle.ACTION_CLICK_BOOST");
                                        intentFilter.addAction("notification_toggle.ACTION_CLICK_CPU");
                                        intentFilter.addAction("notification_toggle.ACTION_CLICK_BATTERY");
                                        intentFilter.addAction("notification_toggle.ACTION_CLICK_FLASHLIGHT");
                                        intentFilter.addAction("notification_toggle.ACTION_CLICK_CLOSE");
                                        intentFilter.addAction("notification_toggle.ACTION_CLICK_CLEAN");
                                        intentFilter.addAction("notification_toggle.ACTION_BOOST_DONE");
                                        intentFilter.addAction("notification_toggle.ACTION_BOOST_SCAN");
                                        intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                                        intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_DONE");
                                        intentFilter.addAction("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                                        intentFilter.addAction("notification_toggle.ACTION_JUNK_CLEAN_DONE");
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            intentFilter.addAction("android.intent.action.LOCKED_BOOT_COMPLETED");
                                            intentFilter.addAction("android.intent.action.USER_PRESENT");
                                        }
                                        try {
                                            NotificationToggleManager.this.registerToggleReceiver(intentFilter);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (NotificationToggleManager.this.toggleReceiver != null) {
                                        try {
                                            AppContext.getContext().unregisterReceiver(NotificationToggleManager.this.toggleReceiver);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        NotificationToggleManager.this.toggleReceiver = null;
                                    }
                                    if (NotificationToggleManager.this.contentProvider != null) {
                                        NotificationToggleManager.this.contentProvider.release();
                                    }
                                }
                                PermanentGuard.sendRefreshNotification();
                            }
                            if (NotificationToggleManager.this.enabled) {
                                NotificationToggleManager.this.updateNotification();
                            }
                        } else {
                            // Registered on the background handler, like the other receivers.
                            AppContext.getContext().registerReceiver(sessionEndReceiver, new IntentFilter("net.vallara.autopilot.SESSION_END"), null, NotificationToggleManager.this.handler);
                        }
                        // Both outcomes unregister this receiver, so it acts once.
                        context.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"), null, this.handler);
        }
    }

    /**
     * Redraws only when at least one alert differs from its previous value. The previous values
     * are rotated by the OptimizerState update methods, not here, so a difference that persists
     * redraws again on the next call.
     */
    final void updateNotification() {
        if (this.enabled) {
            boolean needUpdate;
            OptimizerState state = this.optimizerState;
            // Checks stop at the first difference; the order only decides which comparisons are
            // evaluated, not the result.
            if (state.previousJunkAlert != state.junkAlert) {
                needUpdate = true;
            } else {
                int currentBoostAlert = state.boostAlert;
                new StringBuilder("boost percent ").append(state.boostPercent).append(" danger percent ").append(OptimizerState.getBoostAlarmThreshold());
                // The boost check has no stored previous value: it compares boostAlert with the
                // alert boostPercent implies now. Example: threshold 60, boostAlert 0 and
                // boostPercent 65 give an implied 1, which differs, so the notification is
                // redrawn.
                if (currentBoostAlert != (state.boostPercent > OptimizerState.getBoostAlarmThreshold() ? 1 : 0)) {
                    needUpdate = true;
                } else if (state.previousAppUsageAlert != state.appUsageAlert) {
                    needUpdate = true;
                } else if (state.previousBatteryAlert != state.batteryAlert) {
                    needUpdate = true;
                } else if (state.previousCpuAlert != state.cpuTemperatureAlert) {
                    needUpdate = true;
                } else if (state.previousFlashlightOn != state.flashlightOn) {
                    needUpdate = true;
                } else {
                    needUpdate = false;
                }
            }
            if (needUpdate) {
                // Cancels the pending release so it is rescheduled one second after this post
                // instead of firing early on the new content.
                this.handler.removeCallbacks(this.refreshRunnable);
                // The service is fetched on each post; a null result skips the post but still
                // reschedules the release.
                NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService("notification");
                if (nm != null) {
                    try {
                        // 53912 is the same id the language observer cancels; reusing it replaces
                        // the posted notification. A failure to post is printed and the release is
                        // still scheduled.
                        nm.notify(53912, buildNotification());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.handler.postDelayed(this.refreshRunnable, 1000);
            }
        }
    }

    /**
     * Builds a fresh content object on every call and stores it in contentProvider, where
     * refreshRunnable or disabling releases it later.
     */
    public final Notification buildNotification() {
        this.contentProvider = new ToggleNotificationContent(this.optimizerState);
        // From API 26 a channel is required, so one is created on every build with importance 2,
        // IMPORTANCE_LOW; a failure there is printed without stopping the build.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // The channel id is also passed to the builder below; changing one requires
                // changing the other.
                NotificationChannel notificationChannel = new NotificationChannel("OptimizerApplicationChannel", "OptimizerApplicationChannel", 2);
                NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService("notification");
                if (nm != null) {
                    nm.createNotificationChannel(notificationChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            android.support.v4.app.NotificationCompat.Builder channelBuilder = new android.support.v4.app.NotificationCompat.Builder(AppContext.getContext());
            channelBuilder.setChannelId("OptimizerApplicationChannel");
            // setContent makes the content object's view the notification layout, with the small
            // icon shown in the status bar.
            android.support.v4.app.NotificationCompat.Builder builder = channelBuilder.setSmallIcon(R.drawable.a2a).setContent(this.contentProvider.getContentView());
            // Priority 2 is NotificationCompat.PRIORITY_MAX, and the time is fixed at 0 on both
            // paths.
            builder.setPriority(2);
            return builder.setWhen(0L).build();
        }
        // Below API 26 the same notification is built without a channel.
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(AppContext.getContext()).setSmallIcon(R.drawable.a2a).setContent(this.contentProvider.getContentView());
        builder.setPriority(2);
        return builder.setWhen(0L).build();
    }

    /**
     * Posts the work to the background handler so it runs in order with the other tasks that touch
     * the state; the intent is captured and read there.
     */
    final void handleIntent(final Intent intent) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Nothing happens while disabled.
                if (NotificationToggleManager.this.enabled) {
                    String action = intent.getAction();
                    // A null or empty action is ignored.
                    if (!TextUtils.isEmpty(action)) {
                        boolean needRefresh;
                        long currentTimeMillis;
                        int percent;
                        // Cases that return end the work; only the battery, unlock and screen-on
                        // cases fall through to the refresh check below with needRefresh set.
                        switch (action) {
                            // Battery changes and unlocks only request a throttled refresh below.
                            case "android.intent.action.BATTERY_CHANGED":
                            case "android.intent.action.USER_PRESENT":
                                needRefresh = true;
                                break;
                            // Screen off only records the state; refreshes and result broadcasts
                            // are ignored until SCREEN_ON.
                            case "android.intent.action.SCREEN_OFF":
                                NotificationToggleManager.this.screenOn = false;
                                return;
                            // Screen on also asks for a throttled refresh.
                            case "android.intent.action.SCREEN_ON":
                                NotificationToggleManager.this.screenOn = true;
                                needRefresh = true;
                                break;
                            // Each click is ignored inside the debounce window; accepted ones
                            // first close system dialogs such as the notification shade.
                            case "notification_toggle.ACTION_CLICK_HOME":
                                if (!NotificationToggleManager.this.isDebounced()) {
                                    AppContext.getContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                                    // Home is logged under its own feature name and, unlike the
                                    // other buttons, sends no topic event.
                                    ToggleActions.handleHomeClick();
                                    EventTracker.logEventWithParamArray("NotiToggle_Clicked", new String[]{"FeatureName", "Home"});
                                }
                                return;
                            case "notification_toggle.ACTION_CLICK_BOOST":
                                if (!NotificationToggleManager.this.isDebounced()) {
                                    AppContext.getContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                                    // Outside a cooling-down period, a clean more than 120000 ms
                                    // (two minutes) ago resets the clean state before the boost
                                    // click is handled.
                                    if (!CpuCoolerState.isCoolingDown()) {
                                        if (System.currentTimeMillis() - IgnoreListProvider.getLastCleanTime() > 120000) {
                                            IgnoreListProvider.resetCleanState();
                                        }
                                    }
                                    // The click itself is handled by ToggleActions after the
                                    // optional reset.
                                    ToggleActions.handleBoostClick();
                                    EventTracker.logEventWithParamArray("NotiToggle_Clicked", new String[]{"FeatureName", "Boost"});
                                    if (AppContext.topicEnabled) {
                                        RemoteConfig.getBoolean("topic-1521537724797-76", "switch", false);
                                    }
                                    EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_btn_click");
                                }
                                return;
                            case "notification_toggle.ACTION_CLICK_CPU":
                                if (!NotificationToggleManager.this.isDebounced()) {
                                    AppContext.getContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                                    ToggleActions.handleCpuClick();
                                    EventTracker.logEventWithParamArray("NotiToggle_Clicked", new String[]{"FeatureName", "Cpu"});
                                    if (AppContext.topicEnabled) {
                                        RemoteConfig.getBoolean("topic-1521537724797-76", "switch", false);
                                    }
                                    EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_btn_click");
                                }
                                return;
                            case "notification_toggle.ACTION_CLICK_BATTERY":
                                if (!NotificationToggleManager.this.isDebounced()) {
                                    AppContext.getContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                                    // Same two-minute rule as boost, applied to the battery saver
                                    // session.
                                    if (!CpuCoolerState.isCoolingDown()) {
                                        if (System.currentTimeMillis() - BatterySaverProvider.getSessionEndTime() > 120000) {
                                            BatterySaverProvider.resetCleanSession();
                                        }
                                    }
                                    ToggleActions.handleBatteryClick();
                                    EventTracker.logEventWithParamArray("NotiToggle_Clicked", new String[]{"FeatureName", "Battery"});
                                    if (AppContext.topicEnabled) {
                                        RemoteConfig.getBoolean("topic-1521537724797-76", "switch", false);
                                    }
                                    EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_btn_click");
                                }
                                return;
                            // The flashlight click does not close the dialogs and runs on the main
                            // thread through FlashlightToggleRunnable, which posts its redraw back
                            // here.
                            case "notification_toggle.ACTION_CLICK_FLASHLIGHT":
                                if (!NotificationToggleManager.this.isDebounced()) {
                                    // Debouncing still applies, so two taps within 200 ms flip the
                                    // light only once.
                                    NotificationToggleManager.this.mainHandler.post(new FlashlightToggleRunnable(NotificationToggleManager.this));
                                    EventTracker.logEventWithParamArray("NotiToggle_Clicked", new String[]{"FeatureName", "Flashlight"});
                                }
                                return;
                            // Close sends its own topic event instead of the button-click one.
                            case "notification_toggle.ACTION_CLICK_CLOSE":
                                if (!NotificationToggleManager.this.isDebounced()) {
                                    AppContext.getContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                                    ToggleActions.handleCloseClick();
                                    EventTracker.logEventWithParamArray("NotiToggle_Clicked", new String[]{"FeatureName", "Close"});
                                    if (AppContext.topicEnabled) {
                                        RemoteConfig.getBoolean("topic-1521537724797-76", "switch", false);
                                    }
                                    EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_x_click");
                                }
                                return;
                            case "notification_toggle.ACTION_CLICK_CLEAN":
                                if (!NotificationToggleManager.this.isDebounced()) {
                                    AppContext.getContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                                    // Same two-minute rule, here for the junk clean session.
                                    if (!CpuCoolerState.isCoolingDown()) {
                                        if (System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime() > 120000) {
                                            JunkCleanStore.setCleanValidInCurrentSession(false);
                                        }
                                    }
                                    ToggleActions.handleCleanClick();
                                    EventTracker.logEventWithParamArray("NotiToggle_Clicked", new String[]{"FeatureName", "Clean"});
                                    if (AppContext.topicEnabled) {
                                        RemoteConfig.getBoolean("topic-1521537724797-76", "switch", false);
                                    }
                                    EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_btn_click");
                                }
                                return;
                            // Boost results while the screen is off are dropped without changing
                            // state.
                            case "notification_toggle.ACTION_BOOST_DONE":
                                if (NotificationToggleManager.this.screenOn) {
                                    // Uses the percent from the extra, or recomputes the boost
                                    // alert when the extra is missing (-1).
                                    percent = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                                    if (percent != -1) {
                                        int threshold = OptimizerState.getBoostAlarmThreshold();
                                        // A percent at or above the threshold is replaced by the
                                        // threshold minus 0, 1 or 2; with threshold 60 and 75 sent
                                        // it becomes 58, 59 or 60, none above 60, so no boost
                                        // alert follows.
                                        NotificationToggleManager.this.optimizerState.boostPercent = percent >= threshold ? threshold - new Random().nextInt(3) : percent;
                                    } else {
                                        NotificationToggleManager.this.optimizerState.updateBoostAlert();
                                    }
                                    NotificationToggleManager.this.updateNotification();
                                    return;
                                }
                                return;
                            case "notification_toggle.ACTION_BOOST_SCAN":
                                if (NotificationToggleManager.this.screenOn) {
                                    percent = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                                    // A missing extra (-1) recomputes the boost alert instead of
                                    // storing a value.
                                    if (percent != -1) {
                                        currentTimeMillis = System.currentTimeMillis();
                                        // Within an hour of a real clean, a percent at or above
                                        // the threshold is capped just under it: with threshold 60
                                        // it becomes 57, 58 or 59. Otherwise the raw value is
                                        // stored.
                                        if (currentTimeMillis - IgnoreListProvider.getRealCleanTime() < 3600000) {
                                            int threshold = OptimizerState.getBoostAlarmThreshold();
                                            if (percent >= threshold) {
                                                percent = threshold - new Random().nextInt(3) - 1;
                                            }
                                        }
                                        NotificationToggleManager.this.optimizerState.boostPercent = percent;
                                    } else {
                                        NotificationToggleManager.this.optimizerState.updateBoostAlert();
                                    }
                                    NotificationToggleManager.this.updateNotification();
                                    return;
                                }
                                return;
                            case "notification_toggle.ACTION_CPU_COOLER_DONE":
                            case "notification_toggle.ACTION_CPU_COOLER_NOTIFY":
                                if (NotificationToggleManager.this.screenOn) {
                                    // The temperature extra is held in percent. A missing value
                                    // (-1) recomputes the alert; otherwise the alert is 1 only
                                    // above the threshold, so 50 with the default 45 gives 1 and
                                    // 45 gives 0.
                                    percent = intent.getIntExtra("EXTRA_CPU_TEMPERATURE", -1);
                                    if (percent == -1) {
                                        NotificationToggleManager.this.optimizerState.updateCpuAlert();
                                    } else {
                                        NotificationToggleManager.this.optimizerState.cpuTemperatureAlert = percent > OptimizerState.getCpuAlarmThreshold() ? 1 : 0;
                                    }
                                    NotificationToggleManager.this.updateNotification();
                                    // Set after the redraw; for the next 5 s updateBatteryAlert
                                    // leaves batteryAlert unchanged.
                                    NotificationToggleManager.this.optimizerState.cpuCoolerActive = true;
                                    NotificationToggleManager.this.handler.removeCallbacks(NotificationToggleManager.this.resetCpuCoolerRunnable);
                                    NotificationToggleManager.this.handler.postDelayed(NotificationToggleManager.this.resetCpuCoolerRunnable, 5000);
                                    return;
                                }
                                return;
                            case "notification_toggle.ACTION_BATTERY_SAVE_DONE":
                                if (NotificationToggleManager.this.screenOn) {
                                    // Battery and app usage alerts are recomputed together; the
                                    // app usage result may arrive after this redraw.
                                    NotificationToggleManager.this.optimizerState.updateBatteryAlert();
                                    NotificationToggleManager.this.optimizerState.updateAppUsageAlert();
                                    NotificationToggleManager.this.updateNotification();
                                    return;
                                }
                                return;
                            case "notification_toggle.ACTION_JUNK_CLEAN_DONE":
                                if (NotificationToggleManager.this.screenOn) {
                                    // The redraw comes only from the scan callback; when the junk
                                    // gate blocks a scan, junkAlert becomes 0 and nothing is
                                    // redrawn here.
                                    NotificationToggleManager.this.optimizerState.updateJunkAlert(new NotificationRefreshRunnable(NotificationToggleManager.this));
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                        // Throttled by RefreshTimeLimit seconds, 5 by default: a refresh at 13000
                        // ms after one at 10000 ms is skipped, and one at 15000 ms runs.
                        if (needRefresh && NotificationToggleManager.this.screenOn) {
                            currentTimeMillis = System.currentTimeMillis();
                            // The config value is in seconds and is multiplied by 1000 in int
                            // arithmetic before being widened to long.
                            long refreshLimit = ConfigReader.getInt(5, new String[]{"Application", "Modules", "Toggle", "RefreshTimeLimit"}) * 1000;
                            if (!(currentTimeMillis - NotificationToggleManager.this.lastRefreshTime < refreshLimit)) {
                                // The timestamp moves only when a refresh actually runs.
                                NotificationToggleManager.this.lastRefreshTime = currentTimeMillis;
                                // refresh(null) gives the junk scan no callback, so a junk change
                                // shows only on a later redraw.
                                NotificationToggleManager.this.optimizerState.refresh(null);
                                // Redraws right after the synchronous recomputation; the
                                // asynchronous junk and app usage results are not waited for.
                                NotificationToggleManager.this.updateNotification();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards intents to handleIntent; it is registered on the background handler.
     */
    private final class ToggleIntentReceiver extends BroadcastReceiver {
        private final NotificationToggleManager manager;

        private ToggleIntentReceiver(NotificationToggleManager mgr) {
            this.manager = mgr;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent is dropped here, so handleIntent never receives one from this
            // receiver.
            if (intent != null) {
                this.manager.handleIntent(intent);
            }
        }
    }
}
