/*
 * Runs a lock-screen page shown over the keyguard with a clock, date, memory, CPU and battery
 * gauges, Wi-Fi, cell and battery icons, a notification badge, and one content slot that holds
 * either an express ad or a recommendation card. onCreate binds the views, picks what goes into
 * the content slot from startType, and registers the receivers, observers and listeners that
 * onDestroy later undoes. onStart and onStop pair the minute-tick receiver and show at most one
 * status tip. Every path that closes the page first sets the shared isNormalExit flag, which
 * onDestroy reports in a package-scoped broadcast.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.AppUsageManager;
import com.solvivan.rocketclean.AsyncContentCreatorHolder;
import com.tormerio.device.common.HSAppUsageInfo;
import com.solvivan.rocketclean.AsyncContentManager;
import com.solvivan.rocketclean.BatteryInfo;
import com.solvivan.rocketclean.CpuCoolerState;
import com.solvivan.rocketclean.BatteryMonitor;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.ContentClickListener;
import com.solvivan.rocketclean.ContentRecommender;
import com.solvivan.rocketclean.DateUtils;
import com.solvivan.rocketclean.DynamicCard;
import com.solvivan.rocketclean.DynamicCardFactory;
import com.solvivan.rocketclean.DynamicContentLauncher;
import com.solvivan.rocketclean.AdViewListener;
import com.solvivan.rocketclean.BaseExpressAdView;
import com.solvivan.rocketclean.MemoryInfo;
import com.solvivan.rocketclean.NetworkUtils;
import com.solvivan.rocketclean.NotificationCollector;
import com.solvivan.rocketclean.BarChangedUri;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationOverlay;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.PreferenceSwitchProvider;
import com.solvivan.rocketclean.AutopilotConfig;
import com.solvivan.rocketclean.RocketCleanApplication;
import com.solvivan.rocketclean.SettingsActivity;
import com.solvivan.rocketclean.SmartLockerPrefs;
import com.solvivan.rocketclean.TemperatureConverter;
import com.solvivan.rocketclean.VitalNotificationClickListener;
import com.solvivan.rocketclean.WorkerThread;
import com.bridazo.test.module.batterymonitor.chargingscreen.ChargingScreenActivity;
import com.bridazo.test.module.batterymonitor.chargingscreen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.AdConfig;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.LocaleUtils;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingBubbleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingCloudView;
import com.bridazo.test.module.smartlocker.locker.screen.view.RedPointView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.TipParams;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.TipView;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.ToolTipRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationListView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationSettingView;
import com.bridazo.test.view.LottieView;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;


public class SmartLockerActivity extends LocalizedActivity {

    /**
     * Built once at class load from the app package name, so AppContext must already be set up.
     * onCreate observes this URI through exitObserver, and showRecommendCard passes it to the card
     * callback. A change notified on it closes the page as an abnormal exit.
     */
    public static final String adClickUri = "content://" + AppContext.getContext().getPackageName() + ".smart_locker_fast_boost_ad_click";

    static volatile long lastClickRealtime;
    /**
     * Starts true. Back, Home and slide-to-finish keep it true. Ad clicks, unknown content clicks,
     * exitObserver and incoming or active calls set it false before finishing. onDestroy sends its
     * final value as EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL.
     */
    boolean isNormalExit = true;

    Context context;
    private TextView timeText;
    private TextView dateText;
    private TextView hintText;
    private ScreenCpuView cpuView;
    private RelativeLayout contentContainer;
    /**
     * At most one of these three tips is created per onStart. Each is set back to null when
     * dismissed, so the 15-second timers, the touch handler and dismissTips can all run in any
     * order without dismissing twice.
     */
    TipView memoryTip;
    TipView batteryTip;
    TipView cpuTip;

    private View contentMask;
    ScreenWaveCircleView batteryWaveView;
    RedPointView redPointView;
    private ChargingBubbleView chargingBubbleView;
    private ChargingCloudView chargingCloudView;

    /**
     * Built lazily by the first showSettingsPopup call and reused afterwards. It stays null until
     * the settings button is pressed, which is why the mask click handler and onDestroy check for
     * null.
     */
    PopupWindow morePopup;

    private ImageView settingsButton;

    private VitalNotificationListView vitalNotificationListView;

    private TextView batteryText;
    private AppCompatImageView batteryIcon;

    ToolTipRelativeLayout toolTipLayout;
    private ScreenWaveCircleView memoryWaveView;
    private AppCompatImageView wifiIcon;
    private AppCompatImageView signalIcon;

    /**
     * Holds the views added on top of other windows by showVitalNotification. onPause removes
     * every view it still holds.
     */
    private VitalNotificationOverlay vitalNotificationOverlay;
    private SlidingFinishRelativeLayout slidingLayout;

    ImageView backgroundImage;

    /**
     * Wall-clock ms of the last card that was actually added to the container. onPause replaces a
     * card once this is more than 300000 ms (5 minutes) old.
     */
    private long lastRecommendShownTime;
    /**
     * The card whose view is currently in contentContainer. It is released when a different card
     * replaces it, when onPause refreshes the slot, and in onDestroy.
     */
    private DynamicCard currentRecommendView;

    /**
     * Set only when the pendant animation plays in onCreate. onStart reports it as YES or NO in
     * the page-view event.
     */
    private boolean wallpaperAnimShown;

    /**
     * Last charging state that was applied. updateChargingState acts only when the new state
     * differs. onCreate seeds it from BatteryMonitor.
     */
    private boolean isCharging;

    /**
     * From EXTRA_START_TYPE, defaulting to 1. Type 1 fills the content slot at once, while other
     * types wait for a screen-on broadcast. Types 0 and 1 are logged as charging, and type 2 also
     * reads a different promote flag in shouldRecommend.
     */
    private int startType;

    /**
     * Registered only on the ad path when startType is not 1. Otherwise it stays null, so
     * onDestroy unregisters it only when it is set.
     */
    private BroadcastReceiver screenOnReceiver;

    private BaseExpressAdView adView;

    /**
     * Registered only when a card (not an ad) waits for screen-on. Like screenOnReceiver, it is
     * unregistered in onDestroy only when non-null.
     */
    private BroadcastReceiver delayedScreenOnReceiver;

    /**
     * Created with the activity, so it runs on the main looper. Worker-thread and background
     * callbacks post through it before touching views.
     */
    Handler handler = new Handler();
    PreferenceStore2 preferences;
    /**
     * Non-null exactly while the minute-tick receiver is registered, from onStart until onStop.
     * The null test in onStart keeps it from being registered twice.
     */
    private BroadcastReceiver timeTickReceiver;

    /**
     * Listens for the same four Wi-Fi actions that onCreate adds to its filter. Any of them
     * re-reads the current Wi-Fi state rather than trusting the intent extras.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context c, Intent intent) {
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                updateWifiIcon();
            }
        }
    };

    /**
     * Created with a null Handler. Its onChange fires when adClickUri is notified and closes the
     * page as an abnormal exit with no transition animation.
     */
    private ContentObserver exitObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            isNormalExit = false;
            finish();
            overridePendingTransition(0, 0);
        }

    };

    /**
     * Bound to WorkerThread's looper. The screen-on receivers are registered with it, so their
     * onReceive runs off the main thread and hops back through handler for view work.
     */
    private Handler workerHandler = new Handler(WorkerThread.getLooper());

    /**
     * Only the "homekey" reason closes the page, as a normal exit. Other close-dialog reasons and
     * a missing reason are ignored, and the null test keeps a reason-less broadcast from failing.
     */
    private BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if (reason != null
                        && reason.equals("homekey")) {
                    isNormalExit = true;
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
    };

    /**
     * Plug and unplug broadcasts map straight to updateChargingState(true/false). Intents with no
     * action are dropped before the switch.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:
                    updateChargingState(true);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    updateChargingState(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Added to BatteryMonitor in onCreate and removed in onDestroy. Each callback redraws one part
     * of the gauges.
     */
    private BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onBatteryTemperatureChanged(float preTemperature, float curTemperature) {
            int cpuTemp = (int) BatteryInfo.getInstance().getCpuTemperature();
            // Turns available memory into a percentage and then into percent used. For example,
            // 1.5 GB available of 4 GB gives 37.5, cast to 37, so the gauge shows 63.
            float memoryUse = MemoryInfo.getAvailableMemory() * 100f / MemoryInfo.getTotalMemory();
            int memory = 100 - (int) memoryUse;
            updateBatteryStatus(cpuTemp, memory);
        }

        @Override
        public void onChargingStateChanged(int state) {
            // The smart-charging switch gates the charging state. With the switch off, a charging
            // device is reported as not charging, so isCharging becomes false and the cloud stays
            // hidden.
            if (BatteryMonitor.getInstance().isCharging()
                    && PreferenceSwitchProvider.isSmartChargingSwitchOn(context)) {
                updateChargingState(true);
            } else {
                updateChargingState(false);
            }
        }

        @Override
        public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            int color;
            // The wave color follows the same switch-aware charging test. The level is passed both
            // as a label and as a fraction, so 57 becomes "57%" and 0.57.
            if (BatteryMonitor.getInstance().isCharging()
                    && PreferenceSwitchProvider.isSmartChargingSwitchOn(context)) {
                color = R.color.n9;
            } else {
                color = R.color.n8;
            }
            batteryWaveView.updateWave(curBatteryLevel + "%", (float) curBatteryLevel / 100, getResources().getColor(color));
            updateBatteryLevel(curBatteryLevel);
        }
    };

    /**
     * A static nested listener that reaches the activity only through setActivity and
     * clearActivity. onDestroy can therefore cut the link before the telephony service stops
     * calling it.
     */
    private CallStateListener phoneStateListener = new CallStateListener();

    private static SpannableString highlightText(String format, String arg) {
        int start = format.indexOf("%s");
        int end = arg.length() + start;
        SpannableString spannableString = new SpannableString(String.format(format, arg));
        spannableString.setSpan(new ForegroundColorSpan(-65536), start, end, 18);
        return spannableString;
    }

    // Returns true when called again within 500 ms of the previous accepted click.
    private static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickRealtime;
        boolean fastClick;
        if (0L < interval && interval < 500L) {
            fastClick = true;
        } else {
            lastClickRealtime = now;
            fastClick = false;
        }
        return fastClick;
    }

    private void showConfirmDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        String title = getString(R.string.dp);
        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new ForegroundColorSpan(-553648128), 0, title.length(), 33);
        builder.setTitle(titleText);
        String message = getString(R.string.dm);
        SpannableString messageText = new SpannableString(message);
        messageText.setSpan(new ForegroundColorSpan(-1979711488), 0, message.length(), 33);
        builder.setMessage(messageText);
        builder.setPositiveButton(getString(R.string.charging_alert_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.setNegativeButton(getString(R.string.dn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        showDialog(dialog);
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.l2;
    }

    @Override
    public void onBackPressed() {
        // Back always closes as a normal exit, with the transition animation suppressed.
        isNormalExit = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 16 the keyguard is treated as not secure, so the dismiss-keyguard flag below
        // is always added there.
        boolean isKeyguardSecure = false;
        if (Build.VERSION.SDK_INT >= 16) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                isKeyguardSecure = km.isKeyguardSecure();
            }
        }

        Window window = getWindow();
        // Translucent bars exist only from API 19. Showing over the lock screen is always
        // requested, but the keyguard is dismissed only when it has no secure lock, so a PIN or
        // pattern lock stays in place behind the page.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (!isKeyguardSecure) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        context = this;

        // This store must be open before the red-point logic below and before onStart reads the
        // tip timestamps.
        preferences = PreferenceStore2.openStore(this, "optimizer_smart_locker");

        // The layout has to be set before any findViewById call below.
        setContentView(R.layout.bzb_smart_locker);

        vitalNotificationOverlay = new VitalNotificationOverlay();

        timeText = (TextView) findViewById(R.id.a5f);
        dateText = (TextView) findViewById(R.id.a5g);
        hintText = (TextView) findViewById(R.id.fa);
        memoryWaveView = (ScreenWaveCircleView) findViewById(R.id.a5s);
        batteryWaveView = (ScreenWaveCircleView) findViewById(R.id.a5p);
        cpuView = (ScreenCpuView) findViewById(R.id.a5v);
        batteryIcon = (AppCompatImageView) findViewById(R.id.a58);
        batteryText = (TextView) findViewById(R.id.a57);
        signalIcon = (AppCompatImageView) findViewById(R.id.a59);
        wifiIcon = (AppCompatImageView) findViewById(R.id.a5_);
        contentMask = findViewById(R.id.a5y);

        // Acts only while the settings popup is showing. It fades contentMask from 1 to 0 over 200
        // ms and dismisses the popup when that fade ends, while the popup content plays the
        // inflated dismiss animator in parallel.
        findViewById(R.id.a5t).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup == null || !morePopup.isShowing()) {
                    return;
                }

                ObjectAnimator animator = ObjectAnimator.ofFloat(contentMask, "alpha", 1.0f, 0.0f);
                animator.setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        morePopup.dismiss();
                    }
                });
                animator.start();

                AnimatorSet dialogDismissAnim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.bzb_popup_dismiss);
                dialogDismissAnim.setTarget(morePopup.getContentView());
                dialogDismissAnim.start();
            }
        });
        // Tapping the memory gauge area opens the memory content with the slide-in animation and
        // logs the source as the locker card.
        findViewById(R.id.a5q).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("SmartLock_Memory_Viewed", "From", "LockerCard");
                DynamicContentLauncher.launch(new MemoryDynamicContent());
                overridePendingTransition(R.anim.ap, R.anim.bzb_hold);
            }
        });
        findViewById(R.id.a5w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("SmartLock_CPU_Viewed", "From", "LockerCard");
                DynamicContentLauncher.launch(new CpuUserPresentDynamicContent());
                overridePendingTransition(R.anim.ap, R.anim.bzb_hold);
            }
        });

        backgroundImage = (ImageView) findViewById(R.id.a53);

        // The wallpaper is read on a separate thread and applied through handler on the main
        // thread. When WallpaperManager returns no drawable, the bundled locker wallpaper is used
        // instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable wallpaper = (BitmapDrawable) WallpaperManager.getInstance(SmartLockerActivity.this).getDrawable();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wallpaper != null) {
                            backgroundImage.setImageDrawable(wallpaper);
                        } else {
                            backgroundImage.setImageResource(R.drawable.bzb_locker_wallpaper);
                        }
                    }
                });
            }
        }).start();

        settingsButton = (ImageView) findViewById(R.id.ez);

        slidingLayout = (SlidingFinishRelativeLayout) findViewById(R.id.ev);
        toolTipLayout = (ToolTipRelativeLayout) findViewById(R.id.fb);
        redPointView = (RedPointView) findViewById(R.id.a5b);

        contentContainer = (RelativeLayout) findViewById(R.id.fc);
        chargingBubbleView = (ChargingBubbleView) findViewById(R.id.a55);
        chargingBubbleView.setPopupBubbleColor(android.support.v4.content.ContextCompat.getColor(this, R.color.bzb_locker_bubble));
        chargingCloudView = (ChargingCloudView) findViewById(R.id.a54);

        // The notification entry is hidden below API 18, and its red point is only managed from
        // API 18 (JELLY_BEAN_MR2) onward.
        if (Build.VERSION.SDK_INT < 18) {
            findViewById(R.id.a5a).setVisibility(View.GONE);
        } else {
            findViewById(R.id.a5a).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    // Three routes: without notification access, open the guide activity; with
                    // access and overlay permission, show the in-page overlay; with access but no
                    // overlay permission, open VitalNotificationActivity. Every route marks the
                    // red point as clicked, which ends the first-time dot in
                    // updateNotificationBadge.
                    if (!NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                        Intent intent = new Intent(context, VitalNotificationGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.ap, R.anim.y);
                        preferences.put("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", true);
                    } else {
                        if (canDrawOverlays()) {
                            showVitalNotification();
                            preferences.put("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", true);
                        } else {
                            Intent intent = new Intent(context, VitalNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.ap, R.anim.y);
                            preferences.put("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", true);
                        }
                    }
                }
            });
        }

        // A finger-down anywhere on the tooltip layout dismisses whichever tip is showing.
        // Returning true consumes every touch on this layout.
        toolTipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (memoryTip != null) {
                        memoryTip.dismiss();
                        memoryTip = null;
                    }
                    if (cpuTip != null) {
                        cpuTip.dismiss();
                        cpuTip = null;
                    }
                    if (batteryTip != null) {
                        batteryTip.dismiss();
                        batteryTip = null;
                    }
                }
                return true;
            }
        });

        // The animated pendant needs every check to pass: today's and the total show counts are at
        // most their configured caps, more days have passed since the stored wallpaper-change day
        // than ChangeDaysToNow, and more minutes have passed since the last pendant than
        // LastShowAnimToNowInMinutes. Days are whole epoch minutes divided by 1440. With a total
        // cap of 3 and 3 shows already made, 3 <= 3 still passes, so a fourth show happens.
        if (ConfigReader.getBoolean(false, "Application", "Modules", "SmartLock", "LockScreenPaper", "SwitchOn")) {
            long currentTimeInMinutes = System.currentTimeMillis() / 1000 / 60;
            if (pendantTotalShownCount() <= ConfigReader.getInt(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "AnimTotalShownCount")
                    && pendantTodayShownCount() <= ConfigReader.getInt(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "AnimTodayShownCount")
                    && currentTimeInMinutes / 60 / 24 - upgradePrefs().get("PREF_KEY_LAST_WALLPAPER_CHANGED_DAY", 0L) > ConfigReader.getInt(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "ChangeDaysToNow")
                    && currentTimeInMinutes - upgradePrefs().get("PREF_KEY_LAST_PENDANT_SHOWN_TIME_IN_MINUTES", 0L) > ConfigReader.getInt(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "LastShowAnimToNowInMinutes")) {

                wallpaperAnimShown = true;

                LottieView pendantBackground = (LottieView) findViewById(R.id.a5z);
                pendantBackground.setVisibility(View.VISIBLE);
                pendantBackground.setLottiePath("lottie/first_wallpaper_pendant.json");
                pendantBackground.playAnimation();

                View pendantView = findViewById(R.id.a60);
                pendantView.setVisibility(View.VISIBLE);
                pendantView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // pendantTodayShownCount is read before the last-shown minute is overwritten, so
                // it still compares against the previous show. On a new day it returns 0, and this
                // first show stores 1.
                int todayShownCount = pendantTodayShownCount() + 1;
                upgradePrefs().put("PREF_KEY_UPDATE_PENDANT_TODAY_SHOWN_COUNT", todayShownCount);
                int totalShownCount = pendantTotalShownCount() + 1;
                upgradePrefs().put("PREF_KEY_UPDATE_PENDANT_TOTAL_SHOWN_COUNT", totalShownCount);

                long currentInMinutes = System.currentTimeMillis() / 1000 / 60;
                upgradePrefs().put("PREF_KEY_LAST_PENDANT_SHOWN_TIME_IN_MINUTES", currentInMinutes);

            } else {
                // When the switch is on but the animation is not allowed, a static pendant
                // drawable is shown instead.
                View pendantBackground = findViewById(R.id.a61);
                pendantBackground.setVisibility(View.VISIBLE);
                pendantBackground.setBackgroundResource(R.drawable.bzb_locker_pendant);
                pendantBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        startType = getIntent().getIntExtra("EXTRA_START_TYPE", 1);
        // The slot stays empty unless shouldRecommend allows promotion. An ad is tried only when
        // ads are not removed and the device is online; otherwise a card is used, either at once
        // (type 1) or after screen-on.
        if (shouldRecommend()) {
            AdConfig.getInstance();
            if (!AdConfig.hasRemovedAds()
                    && canShowLockerAd()) {
                checkAdContentAvailable(new ContentRecommender.ShowConditionCallback() {
                    @Override
                    public void onResult(boolean available) {
                        // The network is checked again because the availability answer may arrive
                        // later. If the ad is not available, this falls back to the same card path
                        // as below.
                        if (available && canShowLockerAd()) {
                            adView = new BaseExpressAdView(AppContext.getContext(), "Cable", "");
                            adView.setAutoSwitchAd(0);
                            adView.setExpressAdViewListener(new AdViewListener() {
                                @Override
                                public void onAdShown(BaseExpressAdView view) {
                                    // Hides the placeholder mask once an ad is actually shown.
                                    contentMask.setVisibility(View.INVISIBLE);
                                    EventTracker.logEvent("Ad_Viewed", "From", "SmartLock");
                                }

                                @Override
                                public void onAdClicked(BaseExpressAdView view) {
                                    // An ad click ends the locker as an abnormal exit before the
                                    // click is logged.
                                    isNormalExit = false;
                                    finish();
                                    overridePendingTransition(0, 0);
                                    Analytics.logEvent("Charge_Ad_Clicked");
                                    EventTracker.logEvent("Ad_Clicked", "From", "SmartLock");
                                }
                            });
                            adView.loadAd();
                            // Type 1 fills the slot immediately at MATCH_PARENT in both directions
                            // (-1, -1). Other types wait for screen-on and add the ad only if the
                            // slot is still empty and the page is not finishing, so repeated
                            // screen-ons never add it twice.
                            if (startType == 1) {
                                contentContainer.removeAllViews();
                                contentContainer.addView(adView, -1, -1);
                            } else {
                                registerReceiver(screenOnReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, final Intent intent) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing()
                                                        && !TextUtils.isEmpty(intent.getAction())
                                                        && Intent.ACTION_SCREEN_ON.equals(intent.getAction())
                                                        && contentContainer.getChildCount() == 0) {
                                                    contentContainer.addView(adView, -1, -1);
                                                }
                                            }
                                        });
                                    }
                                }, new IntentFilter(Intent.ACTION_SCREEN_ON), null, workerHandler);
                            }
                        } else if (startType == 1) {
                            showRecommendCard();
                        } else {
                            // Each screen-on schedules showRecommendCard 1000 ms later, skipped if
                            // the page is finishing. A later screen-on simply replaces the card.
                            registerReceiver(delayedScreenOnReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                showRecommendCard();
                                            }
                                        }
                                    }, 1000);
                                }
                            }, new IntentFilter(Intent.ACTION_SCREEN_ON), null, workerHandler);
                        }
                    }
                });
            } else if (startType == 1) {
                showRecommendCard();
            } else {
                registerReceiver(delayedScreenOnReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    showRecommendCard();
                                }
                            }
                        }, 1000);
                    }
                }, new IntentFilter(Intent.ACTION_SCREEN_ON), null, workerHandler);
            }
        }

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsPopup(context, settingsButton);
                Analytics.logEvent("Charge_Setting_Clicked");
            }
        });

        // Sliding the layout to its finish point closes the page as a normal exit.
        slidingLayout.setSlidingFinishListener(new SlidingFinishRelativeLayout.SlidingFinishListener() {
            @Override
            public void onSlideFinished() {
                isNormalExit = true;
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Observes adClickUri and its descendant URIs, so a notify on any sub-path also triggers
        // exitObserver.
        getContentResolver().registerContentObserver(Uri.parse(adClickUri), true, exitObserver);

        IntentFilter chargingFitler = new IntentFilter();
        chargingFitler.addAction(Intent.ACTION_POWER_CONNECTED);
        chargingFitler.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The power, Wi-Fi and close-dialog receivers are registered unconditionally here, and
        // onDestroy unregisters each of them unconditionally.
        registerReceiver(powerReceiver, chargingFitler);

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, wifiFilter);

        registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        try {
            // The listener is attached before its activity is set. A callback that arrives in
            // between finds a null activity and does nothing. A NoSuchMethodError from the
            // telephony call is printed so creation still finishes.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                phoneStateListener.setActivity(this);
            }
        } catch (NoSuchMethodError ignored) {
            ignored.printStackTrace();
        }

        // The listener is added before the monitor starts. onDestroy undoes both steps in the same
        // order.
        BatteryMonitor.getInstance().addListener(batteryListener, null);
        BatteryMonitor.getInstance().start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // A red point that was never clicked shows as a plain dot with no number. After the
            // first click, what shows depends on whether notification access is granted.
            if (!preferences.get("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", false)) {
                redPointView.setVisibility(View.VISIBLE);
                redPointView.setText(null);
            } else {
                if (!NotificationAccessChecker.isNotificationAccessGranted(context)) {
                    int redPointShowCount = preferences.get("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", 0);
                    long preRedPointShowTime = preferences.get("PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY", 0L);
                    // Without access, the dot is shown again at most while the stored count is 3
                    // or less and at least 72 hours (259,200,000 ms) have passed since the last
                    // time, so counts 0 to 3 allow four more shows. Each show stores count + 1 and
                    // the current time.
                    long intervalTime = 1000 * 60 * 60 * 72;
                    boolean showRedPoint = false;
                    if (redPointShowCount <= 3 && System.currentTimeMillis() - preRedPointShowTime >= intervalTime) {
                        showRedPoint = true;
                    }
                    if (showRedPoint) {
                        redPointView.setVisibility(View.VISIBLE);
                        redPointView.setText(null);
                        preferences.put("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", redPointShowCount + 1);
                        preferences.put("PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY", System.currentTimeMillis());
                    }
                } else {
                    // Unread means posted after the last stored click time on the notification
                    // entry. With no stored click, the time is 0 and every collected notification
                    // counts.
                    List<StatusBarNotification> notifications = getStatusBarNotifications();
                    long lastClickTime = preferences.get("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", 0L);
                    int unReadCount = 0;
                    for (StatusBarNotification statusBarNotification : notifications) {
                        if (statusBarNotification.getPostTime() > lastClickTime) {
                            unReadCount++;
                        }
                    }
                    updateNotificationBadge(unReadCount);
                }
            }

            // The observer's Handler is created here on the main thread, so onChange runs there.
            // It does work only while notification access is granted: an optional screen wake,
            // then a fresh unread count for the badge.
            getContentResolver().registerContentObserver(BarChangedUri.getUri(), true, notificationObserver = new ContentObserver(new Handler()) {
                @Override
                @SuppressLint("NewApi")
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                        if (SmartLockerPrefs.isAutoWakeScreenOpen()) {
                            SmartLockerPrefs.WakeScreenDuration timeRange = SmartLockerPrefs.getWakeScreenDuration();
                            long currentTimeInMillis = System.currentTimeMillis();
                            Date date = new Date(currentTimeInMillis);
                            int hour = date.getHours();
                            int minute = date.getMinutes();

                            boolean inRange = true;
                            // If the start hour is later than the end hour, any time counts as in
                            // range. If both hours are equal, it is in range when the start minute
                            // is past the end minute, or when the current hour matches and the
                            // minute is between them. Otherwise, times outside the hour span are
                            // out, and the edge hours check minutes. For 08:30-17:15, 08:10 is
                            // out, 12:00 is in (the initial true) and 17:20 is out.
                            if (timeRange.startHour > timeRange.endHour) {
                                inRange = true;
                            } else {
                                if (timeRange.startHour == timeRange.endHour) {
                                    if (timeRange.startMinute > timeRange.endMinute
                                            || (hour == timeRange.startHour && minute >= timeRange.startMinute && minute <= timeRange.endMinute)) {
                                        inRange = true;
                                    } else {
                                        inRange = false;
                                    }
                                } else if (hour < timeRange.startHour || hour > timeRange.endHour) {
                                    inRange = false;
                                } else if (hour == timeRange.startHour) {
                                    if (minute < timeRange.startMinute) {
                                        inRange = false;
                                    } else {
                                        inRange = true;
                                    }
                                } else if (hour == timeRange.endHour) {
                                    if (minute > timeRange.endMinute) {
                                        inRange = false;
                                    } else {
                                        inRange = true;
                                    }
                                }
                            }

                            if (inRange) {
                                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is
                                // acquired. ON_AFTER_RELEASE keeps it lit for a while after the
                                // immediate release, so no lock is left held.
                                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AutoWakeScreen");
                                wl.acquire();
                                wl.release();
                            }
                        }

                        List<StatusBarNotification> notifications = getStatusBarNotifications();
                        long lastClickTime = preferences.get("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", 0L);
                        int unReadCount = 0;
                        for (StatusBarNotification statusBarNotification : notifications) {
                            if (statusBarNotification.getPostTime() > lastClickTime) {
                                unReadCount++;
                            }
                        }
                        updateNotificationBadge(unReadCount);
                    }
                }
            });
        }

        // This seeds isCharging from the raw monitor state without the smart-charging switch, so
        // the first updateChargingState call acts only on a real change from that value.
        isCharging = BatteryMonitor.getInstance().isCharging();
        // Package-scoped start signal, paired with ACTION_CHARGING_SCREEN_ON_DESTROY in onDestroy.
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_CREATE")
                .setPackage(getPackageName()));

        // Start types 0 and 1 log charging_show, and 2 logs smartlock_show. Any other type logs no
        // topic event.
        switch (startType) {
            case 1:
            case 0:
                EventTracker2.logTopicEvent("topic-1521537090227-72", "charging_show");
                break;
            case 2:
                EventTracker2.logTopicEvent("topic-1521537090227-72", "smartlock_show");
                break;
            default:
        }

    }

    private ContentObserver notificationObserver;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sent first so the exit reason goes out before any teardown below.
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_DESTROY")
                .putExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", isNormalExit)
                .setPackage(getPackageName()));

        BatteryMonitor.getInstance().removeListener(batteryListener);
        BatteryMonitor.getInstance().stop();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Stops call-state callbacks and then clears the back-reference, so a callback already
            // on its way cannot finish a destroyed activity.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener.clearActivity();
        }

        if (adView != null) {
            adView.release();
        }

        // These two receivers exist only on the screen-on paths, hence the null checks. The three
        // receivers after them were registered in every case in onCreate.
        if (screenOnReceiver != null) {
            unregisterReceiver(screenOnReceiver);
        }
        if (delayedScreenOnReceiver != null) {
            unregisterReceiver(delayedScreenOnReceiver);
        }
        getContentResolver().unregisterContentObserver(exitObserver);
        unregisterReceiver(powerReceiver);
        unregisterReceiver(closeDialogsReceiver);
        unregisterReceiver(wifiStateReceiver);

        if (morePopup != null) {
            morePopup.dismiss();
        }

        // The keyguard handling is handed to DismissKeyguardActivity.startIfKeyguardLocked with
        // this activity.
        DismissKeyguardActivity.startIfKeyguardLocked(this);

        chargingCloudView.stop();

        if (notificationObserver != null) {
            getContentResolver().unregisterContentObserver(notificationObserver);
        }

        // Releases the card that is still current. Replaced cards were already released in
        // showCardView or onPause.
        if (currentRecommendView != null) {
            currentRecommendView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The cloud animation stops while paused and is restarted by onResume when charging
        // applies.
        chargingCloudView.stop();

        // Only card content is refreshed, and only after 300000 ms. For example, a card shown 6
        // minutes ago with no ad is released, cleared and requested again, and showRecommendCard
        // re-checks shouldRecommend first.
        if (adView == null && System.currentTimeMillis() - lastRecommendShownTime > 300000
                && contentContainer.getChildCount() > 0) {
            if (currentRecommendView != null) {
                currentRecommendView.release();
                currentRecommendView = null;
            }
            contentContainer.removeAllViews();
            showRecommendCard();
        }

        VitalNotificationOverlay overlay = vitalNotificationOverlay;
        // Views are removed from the end of the list so that the remaining indices stay valid
        // while the list shrinks.
        for (int index = overlay.views.size() - 1; index >= 0; index--) {
            try {
                overlay.windowManager.removeViewImmediate(overlay.views.remove(index));
            } catch (Exception ignored) {
                // the view may already be detached from the window
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null && contentContainer.getChildCount() > 0) {
            // No ad yet (the first load failed or is still running): ask again.
            if (!adView.hasAd()) {
                adView.loadAd();
            }
        }

        // Uses the same switch-aware charging test as updateBatteryStatus to decide whether the
        // charging cloud is shown and running.
        if (BatteryMonitor.getInstance().isCharging()
                && PreferenceSwitchProvider.isSmartChargingSwitchOn(this)) {
            chargingCloudView.setVisibility(View.VISIBLE);
            chargingCloudView.start();
        } else {
            chargingCloudView.setVisibility(View.GONE);
            chargingCloudView.stop();
        }
    }

    /**
     * Finishes the activity when a call rings or is answered. It is static and holds the activity
     * only between setActivity and clearActivity.
     */
    private static final class CallStateListener extends PhoneStateListener {

        private SmartLockerActivity activity;

        /**
         * Synchronized with setActivity and the callback block, so a clear from onDestroy cannot
         * interleave with a call-triggered finish.
         */
        private synchronized void clearActivity() {
            activity = null;
        }

        private synchronized void setActivity(SmartLockerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // A break inside this block leaves the switch. An activity that is missing or
                    // already finishing is left alone, and otherwise the page closes as an
                    // abnormal exit.
                    synchronized (this) {
                        if (activity == null) {
                            break;
                        }

                        if (activity.isFinishing()) {
                            break;
                        }

                        activity.isNormalExit = false;
                        activity.finish();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered once per start and released in onStop. updateTime also runs right away,
        // because the tick fires only on the next minute boundary.
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                        updateTime();
                    }
                }
            };

            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            registerReceiver(timeTickReceiver, filter);
        }
        updateTime();

        // Same gauge inputs as the battery listener, so the gauges are current each time the page
        // becomes visible.
        int temp = (int) BatteryInfo.getInstance().getCpuTemperature();
        float memoryUse = MemoryInfo.getAvailableMemory() * 100f / MemoryInfo.getTotalMemory();
        int memory = 100 - (int) memoryUse;

        updateBatteryStatus(temp, memory);

        long currentTimeMillis = System.currentTimeMillis();
        // Converts the configured hours to ms in int arithmetic. For example, 2 hours is 2 *
        // 3,600,000 = 7,200,000 ms, the shortest gap between any two status tips.
        long preTipInterval = ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "DiffTextShowIntervalTime") * 60 * 60 * 1000;
        // Only one status tip is shown per check: memory first, then CPU, then battery.
        tipCheck:
        if (currentTimeMillis - preferences.get("PREF_KEY_PRE_TIP_TIME", 0L) > preTipInterval) {

            // The memory tip needs three things: memory used at or above the configured percent,
            // more than the configured hours since the last memory tip, and either a new day or
            // today's count at or below ShowTextTimes. A count equal to the limit still passes.
            if (memory >= ConfigReader.getInt(75, "Application", "Modules", "SmartLock", "SmartLockMemory", "MemoryPercent")
                    && currentTimeMillis - preferences.get("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L) > ConfigReader.getInt(6, "Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextIntervalTimeHour") * 60 * 60 * 1000
                    && (!DateUtils.isSameDay(preferences.get("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L), System.currentTimeMillis()) || preferences.get("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 0) <= ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextTimes"))) {
                // Reads the last memory-tip time before it is overwritten below, so the same-day
                // test compares against the previous tip. The daily count is set to 1 on a new day
                // and raised by one otherwise.
                if (!DateUtils.isSameDay(preferences.get("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L), System.currentTimeMillis())) {
                    preferences.put("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 1);
                } else {
                    preferences.put("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", preferences.get("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                }
                // PREF_KEY_PRE_TIP_TIME is shared by all three tips, so this stamp also holds back
                // CPU and battery tips for the next interval.
                preferences.put("PREF_KEY_PRE_TIP_TIME", currentTimeMillis);
                preferences.put("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", currentTimeMillis);
                Spanned tip = Html.fromHtml(getString(R.string.a60));
                TipParams tipParams = new TipParams();
                tipParams.text = tip;
                tipParams.backgroundColor = getResources().getColor(R.color.bzb_locker_tip_bg);
                tipParams.textColor = -1;
                tipParams.position = 2;

                // The tip is anchored to the memory gauge. Tapping it opens the memory content and
                // dismisses all tips.
                memoryTip = toolTipLayout.showToolTip(tipParams, memoryWaveView);
                memoryTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("SmartLock_Memory_Viewed", "From", "Tips");
                        DynamicContentLauncher.launch(new MemoryDynamicContent());
                        overridePendingTransition(R.anim.ap, R.anim.bzb_hold);
                        dismissTips();
                    }
                });

                // Auto-dismiss after 15 seconds. The null check skips a tip that was already
                // cleared by a tap, a touch on the layout or onStop.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (memoryTip != null) {
                            memoryTip.dismiss();
                            memoryTip = null;
                        }
                    }
                }, 15000);

                Analytics.logEvent("SmartLock_status_text_viewed", "status", "memory");
            } else {
                // The CPU path runs only when memory did not qualify. If the temperature is below
                // the threshold, control falls through to the battery check below.
                if (temp >= ConfigReader.getInt(60, "Application", "Modules", "SmartLock", "SmartLockCPU", "TemperatureC")) {
                    boolean cpuCooled;
                    // A cool within the configured minutes always counts as cooled. For example,
                    // with 5 minutes and a cool 3 minutes ago, 180,000 < 300,000, so cpuCooled is
                    // true. After that window, CpuCoolerState.isRecentlyCooled decides.
                    if (System.currentTimeMillis() - CpuCoolerState.getLastCoolTime() >= ConfigReader.getInt(5, "Application", "Modules", "SmartLock", "SmartLockCPU", "ChangeColorIntervalTimeMinute") * 60 * 1000) {
                        cpuCooled = CpuCoolerState.isRecentlyCooled();
                    } else {
                        cpuCooled = true;
                    }
                    if (cpuCooled) {
                        // A cooled CPU leaves tipCheck completely, so neither a CPU tip nor a
                        // battery tip is shown.
                        break tipCheck;
                    }
                    if (currentTimeMillis - preferences.get("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L) > ConfigReader.getInt(6, "Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextIntervalTimeHour") * 60 * 60 * 1000
                            && (!DateUtils.isSameDay(preferences.get("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L), System.currentTimeMillis()) || preferences.get("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 0) <= ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextTimes"))) {
                        // As in the memory path, the old CPU time is read for the same-day test
                        // before it is overwritten a few lines down.
                        preferences.put("PREF_KEY_PRE_TIP_TIME", System.currentTimeMillis());
                        if (!DateUtils.isSameDay(preferences.get("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L), System.currentTimeMillis())) {
                            preferences.put("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 1);
                        } else {
                            preferences.put("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", preferences.get("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                        }
                        preferences.put("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", System.currentTimeMillis());

                        TipParams tipParams = new TipParams();
                        tipParams.text = Html.fromHtml(getString(R.string.a5x));
                        tipParams.backgroundColor = getResources().getColor(R.color.bzb_locker_tip_bg);
                        tipParams.textColor = -1;
                        tipParams.position = 2;

                        cpuTip = toolTipLayout.showToolTip(tipParams, cpuView);
                        cpuTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("SmartLock_CPU_Viewed", "From", "Tips");
                                DynamicContentLauncher.launch(new CpuUserPresentDynamicContent());
                                overridePendingTransition(R.anim.ap, R.anim.bzb_hold);
                                dismissTips();
                            }
                        });

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (cpuTip != null) {
                                    cpuTip.dismiss();
                                    cpuTip = null;
                                }
                            }
                        }, 15000);

                        Analytics.logEvent("SmartLock_status_text_viewed", "status", "CPU");
                        // Leaving the labeled block here keeps the battery tip from also showing.
                        break tipCheck;
                    }
                }
                // The battery tip needs a new day or today's count at or below ShowTextTimes, plus
                // more than the configured hours since the last battery tip.
                if ((!DateUtils.isSameDay(preferences.get("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L), System.currentTimeMillis()) || preferences.get("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 0) <= ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextTimes"))
                        && currentTimeMillis - preferences.get("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L) > ConfigReader.getInt(6, "Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextIntervalTimeHour") * 60 * 60 * 1000) {
                    // The battery tip waits for an app-usage scan. Timestamps and counts are
                    // written only when a non-null result arrives and the page is not finishing;
                    // the result is not otherwise inspected.
                    AppUsageManager.InstanceHolder.getInstance().setFilter(AppFilters.buildFullFilter());
                    AppUsageManager.InstanceHolder.getInstance().startScan(new AppUsageManager.AppUsageListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // A failed usage scan leaves every tip timestamp and count untouched,
                            // so the battery tip can be tried again on the next start.
                        }

                        @Override
                        public void onUsageLoaded(List<HSAppUsageInfo> result) {
                            if (result == null || isFinishing()) {
                                return;
                            }

                            long currentTimeMillis = System.currentTimeMillis();
                            preferences.put("PREF_KEY_PRE_TIP_TIME", currentTimeMillis);
                            if (!DateUtils.isSameDay(preferences.get("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L), System.currentTimeMillis())) {
                                preferences.put("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 1);
                            } else {
                                preferences.put("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", preferences.get("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                            }
                            preferences.put("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", currentTimeMillis);

                            TipParams tipParams = new TipParams();
                            tipParams.text = Html.fromHtml(getString(R.string.a5r));
                            tipParams.backgroundColor = getResources().getColor(R.color.bzb_locker_tip_bg);
                            tipParams.textColor = -1;
                            tipParams.position = 2;

                            batteryTip = toolTipLayout.showToolTip(tipParams, batteryWaveView);
                            batteryTip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the charging screen only on API 21 and above, through
                                    // the application context with NEW_TASK. Tips are dismissed
                                    // either way.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        Analytics.logEvent("SmartLock_Charging_Viewed", "From", "LockerCard");
                                        AppContext.getContext().startActivity(new Intent(context, ChargingScreenActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        overridePendingTransition(R.anim.ap, R.anim.bzb_hold);
                                    }
                                    dismissTips();
                                }
                            });

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (batteryTip != null) {
                                        batteryTip.dismiss();
                                        batteryTip = null;
                                    }
                                }
                            }, 15000);

                            Analytics.logEvent("SmartLock_status_text_viewed", "status", "charging");
                        }
                    });
                }
            }
        }

        updateWifiIcon();
        updateSignalIcon();
        // BatteryMonitor's level is passed as is, and updateBatteryLevel falls back to the intent
        // extra when it is 0 or below.
        updateBatteryLevel(BatteryMonitor.getInstance().batteryLevel);

        Analytics.logEvent("App_Started");
        EventTracker2.onStart();

        int titleStringId;
        Random random = new Random();
        // Each start picks between two hint texts with equal odds. Case 0 uses a8n for English
        // with non-metric temperature and df otherwise, while every other case uses di.
        switch (random.nextInt(2)) {
            case 0:
                if (TextUtils.equals(LocaleUtils.getLanguage(), "en") && !PreferenceSwitchProvider.isTemperatureUnitMetric(this)) {
                    titleStringId = R.string.a8n;
                } else {
                    titleStringId = R.string.df;
                }
                break;
            default:
                titleStringId = R.string.di;
        }
        hintText.setText(getString(titleStringId));

        // Types 0 and 1 are logged as charging, and any other type as screenOff, each with the
        // wallpaper-animation flag.
        if (startType == 1 || startType == 0) {
            EventTracker.logEvent("SmartLock_Page_Viewed", "Type", "charging", "ShowWallpaperAnimation", wallpaperAnimShown ? "YES" : "NO");
            Analytics.logEvent("SmartLock_Page_Viewed", "Type", "charging");
        } else {
            EventTracker.logEvent("SmartLock_Page_Viewed", "Type", "screenOff", "ShowWallpaperAnimation", wallpaperAnimShown ? "YES" : "NO");
            Analytics.logEvent("SmartLock_Page_Viewed", "Type", "screenOff");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tips are dismissed on stop, so their pending 15-second timers find null and do nothing.
        dismissTips();

        if (timeTickReceiver != null) {
            // Set back to null so the next onStart registers a fresh receiver.
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    private static List<StatusBarNotification> getStatusBarNotifications() {
        return NotificationCollector.getNotifications();
    }

    private boolean shouldRecommend() {
        // Type 2 reads the smartlock_ifpromote flag with false as the last argument. Every other
        // type reads charging_ifpromote with true.
        switch (startType) {
            case 2:
                if (AutopilotConfig.getBoolean("topic-1521533918805-70", "smartlock_ifpromote", false)) {
                    return true;
                } else {
                    return false;
                }
            default:
                if (AutopilotConfig.getBoolean("topic-1521533918805-70", "charging_ifpromote", true)) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    private static PreferenceStore2 upgradePrefs() {
        // A separate store from preferences. It is opened on every call and holds the pendant
        // counters and timestamps.
        return PreferenceStore2.openStore(AppContext.getContext(), "optimizer_smart_locker_upgrade");
    }

    private static int pendantTotalShownCount() {
        return upgradePrefs().getInt("PREF_KEY_UPDATE_PENDANT_TOTAL_SHOWN_COUNT", 0);
    }

    /**
     * The stored count is for the day of the last pendant show; on any other day it is 0.
     */
    private static int pendantTodayShownCount() {
        long lastShownMinutes = upgradePrefs().getLong("PREF_KEY_LAST_PENDANT_SHOWN_TIME_IN_MINUTES", 0L);
        // The stored value is in minutes and is converted to ms for the date test. For example,
        // 28,000,000 minutes becomes 1,680,000,000,000 ms. A stored 0 maps to the epoch, so the
        // count reads as 0.
        if (!DateUtils.isToday(lastShownMinutes * 60 * 1000)) {
            return 0;
        }
        return upgradePrefs().getInt("PREF_KEY_UPDATE_PENDANT_TODAY_SHOWN_COUNT", 0);
    }

    /**
     * An express ad is only tried while the device is online.
     */
    private static boolean canShowLockerAd() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * Asks the "Ad" card factory of the SmartLock placement whether its content may show now;
     * without such a factory the answer is false.
     */
    private static void checkAdContentAvailable(final ContentRecommender.ShowConditionCallback callback) {
        DynamicCardFactory factory = AsyncContentManager.getInstance().creatorHolder.contentCreators.get("Ad");
        if (factory == null) {
            callback.onResult(false);
            return;
        }
        factory.queryShowCondition(callback);
    }

    private void showRecommendCard() {
        // Re-checked here because onPause and the delayed screen-on path call this without
        // checking first.
        if (!shouldRecommend()) {
            return;
        }

        // The card factories are tried in weight order from the SmartLock placement's config; a
        // factory without a weight is skipped.
        AsyncContentManager contentManager = AsyncContentManager.getInstance();
        AsyncContentCreatorHolder creatorHolder = contentManager.creatorHolder;
        Map<String, ?> weightMap = creatorHolder.getContentWeightMap();
        List<String> contentNames = new ArrayList<>(creatorHolder.contentCreators.keySet());
        // Names that have no weight entry are dropped before sorting, so they are never created.
        contentNames.retainAll(weightMap.keySet());
        Collections.sort(contentNames, new AsyncContentCreatorHolder.WeightComparator(creatorHolder, weightMap));
        // The sorted names are handed over as an iterator, and each loaded card is passed to
        // showCardView.
        creatorHolder.createNext(contentNames.iterator(), new AsyncContentManager.CreatorCallback(contentManager,
                new AsyncContentManager.ContentCallback() {
                    @Override
                    public void onContentLoaded(DynamicCard card) {
                        showCardView(card);
                    }
                }, adClickUri));
    }

    private void showCardView(final DynamicCard recommendView) {
        // A null card is ignored. A card that arrives while the page is finishing is released at
        // once instead of being shown.
        if (recommendView != null) {
            if (isFinishing()) {
                recommendView.release();
                return;
            }

            // Releasing only a different card keeps a card that is delivered twice from being
            // released while it is still in use.
            if (currentRecommendView != null && currentRecommendView != recommendView) {
                currentRecommendView.release();
            }
            currentRecommendView = recommendView;
            View cardView = recommendView.createView(new ContentClickListener() {
                @Override
                public void onContentClicked(String contentId) {
                    onContentClick(contentId);
                }
            });

            // A card that yields no view still becomes current but leaves the slot and
            // lastRecommendShownTime unchanged.
            if (cardView != null) {
                cardView.setAlpha(0f);

                contentMask.setVisibility(View.INVISIBLE);

                contentContainer.removeAllViews();
                // The card is added at full width and wrap-content height (-1, -2), replacing
                // anything in the slot, including the ad.
                contentContainer.addView(cardView, -1, -2);

                // Fades from 0 to 1 while sliding up from the p5 dimension offset to 0, both over
                // 280 ms.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 0, 1);
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(cardView, "translationY", getResources().getDimensionPixelSize(R.dimen.p5), 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alphaAnimator, translateAnimator);
                animatorSet.setDuration(280);
                animatorSet.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // DynamicCard has no shown callback; the card logs its own view when it
                        // builds its view.
                    }
                });
                animatorSet.start();

                // onPause compares against this time to decide when the card has gone stale.
                lastRecommendShownTime = System.currentTimeMillis();
            }

        }
    }

    private void showSettingsPopup(final Context context, View parent) {

        // Built once and reused. Its click handlers capture the context passed on this first call.
        if (morePopup == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.bzb_smart_locker_menu, null);

            View feedbackItem = contentView.findViewById(R.id.a8l);
            // The feedback entry is hidden when the config has no FeedBackURL.
            final String feedbackUrl = ConfigReader.getString("", "Application", "Modules", "FeedBackURL");
            if (TextUtils.isEmpty(feedbackUrl)) {
                feedbackItem.setVisibility(View.GONE);
            } else {
                feedbackItem.setVisibility(View.VISIBLE);
                feedbackItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is the configured base followed by "?package=", this package
                        // name and "&from=settings", opened with ACTION_VIEW in a new task.
                        String packageName = AppContext.getContext().getPackageName();
                        // The feedback page opens in the browser; without one nothing happens.
                        String url = feedbackUrl + "?package=" + packageName + "&from=settings";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        overridePendingTransition(0, 0);

                        morePopup.dismiss();

                        Analytics.logEvent("Charge_FeedBack_Clicked");
                        Analytics.logEvent("LockScreen_FeedBack_Clicked");
                    }
                });
            }

            contentView.findViewById(R.id.kp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app settings in a new task and closes the popup. The locker stays
                    // open behind it.
                    Intent settingIntent = new Intent(context, SettingsActivity.class);
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settingIntent);
                    overridePendingTransition(0, 0);

                    morePopup.dismiss();

                    Analytics.logEvent("Charge_More_Clicked");
                    Analytics.logEvent("LockScreen_Setting_Clicked");
                }
            });

            morePopup = new PopupWindow(contentView);
            morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being focusable and outside-touchable, with a background drawable set, lets a tap
            // outside the popup dismiss it.
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            morePopup.update();
        }

        if (!morePopup.isShowing()) {
            int xOffset = -getResources().getDimensionPixelSize(R.dimen.e8);
            // The unary minus applies to the parenthesized sum before the arithmetic shift halves
            // it. For example, e9 = 40 and a parent height of 100 give -140 >> 1 = -70, and -141
            // >> 1 gives -71.
            int yOffset = -(getResources().getDimensionPixelOffset(R.dimen.e9) + parent.getHeight()) >> 1;
            morePopup.showAsDropDown(parent, xOffset, yOffset);
        }
    }

    private void onContentClick(final String contentId) {
        // Null or empty ids do nothing. ImportantNotification opens the notification view and
        // clears the slot. The listed feature ids only clear the slot, leaving the locker up. Any
        // other id closes the page as an abnormal exit.
        if (!TextUtils.isEmpty(contentId)) {
            switch (contentId) {
                case "ImportantNotification":
                    showVitalNotification();
                    contentContainer.removeAllViews();
                    break;
                case "Clipboard":
                case "Cpu":
                case "BrowsingHistory":
                case "Junk":
                case "Memory":
                case "Battery":
                case "DataThieves":
                    contentContainer.removeAllViews();
                    break;
                default:
                    isNormalExit = false;
                    finish();
                    break;
            }
        }
    }

    /**
     * Each tip is dismissed once and set to null, so the auto-dismiss timers and the touch handler
     * skip it afterwards.
     */
    final void dismissTips() {
        if (memoryTip != null) {
            memoryTip.dismiss();
            memoryTip = null;
        }
        if (batteryTip != null) {
            batteryTip.dismiss();
            batteryTip = null;
        }
        if (cpuTip != null) {
            cpuTip.dismiss();
            cpuTip = null;
        }
    }

    private void updateWifiIcon() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The icon is hidden when Wi-Fi is off or there is no connection info.
        if (wifiInfo == null || !wifiManager.isWifiEnabled()) {
            wifiIcon.setVisibility(View.GONE);
            return;
        }

        if (wifiManager.isWifiEnabled()) {
            wifiIcon.setVisibility(View.VISIBLE);
            int drawableId;

            // A connection with a non-zero IP is bucketed by RSSI: -50 or above gives 4 bars, -70
            // or above 3, -100 or above 2, and below that 1. For example, -65 gives wifi_3.
            // Enabled Wi-Fi with no IP also shows 1 bar.
            if (wifiInfo.getIpAddress() != 0) {
                int rssi = wifiInfo.getRssi();
                if (rssi >= -50) {
                    drawableId = R.drawable.bzb_wifi_4;
                } else if (rssi >= -70) {
                    drawableId = R.drawable.bzb_wifi_3;
                } else if (rssi >= -100) {
                    drawableId = R.drawable.bzb_wifi_2;
                } else {
                    drawableId = R.drawable.bzb_wifi_1;
                }
            } else {
                drawableId = R.drawable.bzb_wifi_1;
            }
            wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableId, null));
        }
    }

    private void updateSignalIcon() {
        // The icon is hidden below API 17, in airplane mode, without a telephony service, with an
        // absent or unknown SIM, when cell info throws SecurityException, or when the list is
        // null.
        if (Build.VERSION.SDK_INT < 17) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        if (Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        List<CellInfo> cellInfos;
        try {
            if (tm == null || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT || tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                signalIcon.setVisibility(View.GONE);
                return;
            }
            cellInfos = tm.getAllCellInfo();
        } catch (SecurityException ignore) {
            signalIcon.setVisibility(View.GONE);
            return;
        }
        if (cellInfos == null) {
            signalIcon.setVisibility(View.GONE);
            return;
        } else {
            signalIcon.setVisibility(View.VISIBLE);
        }
        // The first cell of a known type supplies the dBm. When none matches, -200 stays and the
        // weakest icon is used.
        int dbm = -200;
        for (CellInfo cellInfo : cellInfos) {
            if (cellInfo instanceof CellInfoGsm) {
                dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                break;
            } else if (cellInfo instanceof CellInfoCdma) {
                dbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                break;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && cellInfo instanceof CellInfoWcdma) {
                dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                break;
            } else if (cellInfo instanceof CellInfoLte) {
                dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                break;
            }
        }
        int drawableId;
        // Thresholds are strict: above -91, above -103, above -113, else the last icon. For
        // example, -95 selects ot and exactly -103 selects os.
        if (dbm > -91) {
            drawableId = R.drawable.or;
        } else if (dbm > -103) {
            drawableId = R.drawable.ot;
        } else if (dbm > -113) {
            drawableId = R.drawable.os;
        } else {
            drawableId = R.drawable.oq;
        }
        signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableId, null));
    }

    @SuppressLint("NewApi")
    private boolean canDrawOverlays() {
        boolean canDraw;
        // API 24 and above always report false, so callers take the activity route there. API 23
        // asks Settings.canDrawOverlays, and API 18 and below report true.
        if (Build.VERSION.SDK_INT >= 24) {
            canDraw = false;
        } else if (Build.VERSION.SDK_INT >= 23) {
            canDraw = Settings.canDrawOverlays(this);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // AppOpsManager.checkOp is hidden, so the overlay op (24) is checked via reflection
            try {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // A mode of 0 (AppOpsManager.MODE_ALLOWED) means allowed. Outside a binder call,
                // Binder.getCallingUid returns this process's own uid. Reflection failures count
                // as not allowed.
                canDraw = ((Integer) AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class)
                        .invoke(appOpsManager, Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), getPackageName())).intValue() == 0;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                canDraw = false;
            }
        } else {
            canDraw = true;
        }
        return canDraw;
    }

    private void updateBatteryLevel(int batteryLevel) {
        int iconId;

        // A level of 0 or less falls back to the launch intent's EXTRA_INT_BATTERY_LEVEL_PERCENT,
        // or to 100 when that extra is missing.
        if (batteryLevel <= 0) {
            batteryLevel = getIntent().getIntExtra(
                    "EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }

        // Buckets are below 10, below 50, below 90, and the rest. For example, 49 selects oo and
        // 90 selects on.
        if (batteryLevel < 10) {
            iconId = R.drawable.om;
        } else if (batteryLevel < 50) {
            iconId = R.drawable.oo;
        } else if (batteryLevel < 90) {
            iconId = R.drawable.op;
        } else {
            iconId = R.drawable.on;
        }

        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), iconId, null));
        batteryText.setText(String.valueOf(batteryLevel) + "%");
    }

    private void updateChargingState(boolean charging) {
        // Nothing happens unless the state actually changes. Repeated plug broadcasts and listener
        // calls therefore do not restart the cloud.
        if (isCharging != charging) {
            isCharging = charging;

            // Charging alone is not enough for the cloud or the charging color: the smart-charging
            // switch must also be on. When charging with the switch off, the cloud is hidden and
            // the wave stays n8.
            boolean chargingCloudShowing = charging
                    && PreferenceSwitchProvider.isSmartChargingSwitchOn(this);
            if (chargingCloudShowing) {
                chargingCloudView.setVisibility(View.VISIBLE);
                chargingCloudView.start();
            } else {
                chargingCloudView.setVisibility(View.GONE);
                // Hiding clears the running flag directly instead of calling stop().
                chargingCloudView.running = false;
            }

            int batteryLevel = BatteryMonitor.getInstance().batteryLevel;
            int color = R.color.n8;
            if (chargingCloudShowing) {
                color = R.color.n9;
            }
            batteryWaveView.updateWave(batteryLevel + "%", (float) batteryLevel / 100, getResources().getColor(color));
        }
    }

    private void updateTime() {
        // The 24-hour format is used only when the system setting equals "24". A missing or "12"
        // value uses "hh", which gives hours 01 to 12.
        boolean is24Hour = "24".equals(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24));

        SimpleDateFormat df = new SimpleDateFormat();
        String hour;
        if (is24Hour) {
            df.applyPattern("HH");
            hour = df.format(new Date());
        } else {
            df.applyPattern("hh");
            hour = df.format(new Date());
        }
        df.applyPattern("mm");
        String minute = df.format(new Date());

        // Day abbreviation, stand-alone month abbreviation and two-digit day of the month, in the
        // application's locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE LLL dd", RocketCleanApplication.getInstance().locale);
        dateText.setText(dateFormat.format(new Date()));
        timeText.setText(getString(R.string.e1, hour, minute));
    }

    final void showVitalNotification() {
        // With overlay permission, the views go into the overlay: the list view when access is
        // granted, or the guide view when it is not. Without overlay permission, the matching
        // activity opens with SINGLE_TOP, CLEAR_TOP and NEW_TASK.
        if (canDrawOverlays()) {
            if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                vitalNotificationListView = (VitalNotificationListView) LayoutInflater.from(context).inflate(R.layout.lq, null);
                vitalNotificationListView.setOnClickEventListener(new VitalNotificationClickListener() {
                    @Override
                    public void onCloseClick() {
                        vitalNotificationOverlay.removeView(vitalNotificationListView);
                    }

                    @Override
                    public void onSettingClick() {
                        // The settings view is layered on top of the list. Closing it or choosing
                        // more removes only the settings view.
                        final VitalNotificationSettingView vitalNotificationSettingView = (VitalNotificationSettingView) LayoutInflater.from(context).inflate(R.layout.lr, null);
                        vitalNotificationSettingView.setOnClickEventListener(new VitalNotificationClickListener() {
                            @Override
                            public void onCloseClick() {
                                vitalNotificationOverlay.removeView(vitalNotificationSettingView);
                            }

                            @Override
                            public void onSettingClick() {

                            }

                            @Override
                            public void onRemoveClick() {

                            }

                            @Override
                            public void onMoreClick() {
                                vitalNotificationOverlay.removeView(vitalNotificationSettingView);
                            }
                        });
                        vitalNotificationOverlay.addView(vitalNotificationSettingView);
                    }

                    // Remove and more both close the list view, the same as the close button.
                    @Override
                    public void onRemoveClick() {
                        vitalNotificationOverlay.removeView(vitalNotificationListView);
                    }

                    @Override
                    public void onMoreClick() {
                        vitalNotificationOverlay.removeView(vitalNotificationListView);
                    }
                });
                vitalNotificationOverlay.addView(vitalNotificationListView);
            } else {
                final VitalNotificationGuideView guideView = (VitalNotificationGuideView) LayoutInflater.from(context).inflate(R.layout.lp, null);
                guideView.setOnClickEventListener(new VitalNotificationClickListener() {
                    @Override
                    public void onCloseClick() {
                        vitalNotificationOverlay.removeView(guideView);
                    }

                    @Override
                    public void onSettingClick() {

                    }

                    @Override
                    public void onRemoveClick() {

                    }

                    @Override
                    public void onMoreClick() {
                        vitalNotificationOverlay.removeView(guideView);
                    }
                });
                vitalNotificationOverlay.addView(guideView);
            }
        } else {
            if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                Intent intent = new Intent(context, VitalNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.ap, R.anim.y);
            } else {
                Intent intent = new Intent(context, VitalNotificationGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.ap, R.anim.y);
            }
        }
    }

    private void updateNotificationBadge(int unReadCount) {
        // Until the entry is first clicked, a plain dot shows whatever the count. After that, 0
        // hides the point, counts above 9 show "9+" (so 12 shows "9+"), and other counts show the
        // number, such as "4".
        if (!preferences.get("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", false)) {
            redPointView.setText(null);
            redPointView.setVisibility(View.VISIBLE);
        } else if (unReadCount == 0) {
            redPointView.setVisibility(View.GONE);
        } else if (unReadCount > 9) {
            redPointView.setText("9+");
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setText(String.valueOf(unReadCount));
            redPointView.setVisibility(View.VISIBLE);
        }
    }

    private void updateBatteryStatus(int temp, int memory) {
        int color = R.color.n8;

        // The temperature is converted when the unit is not metric and then rounded. The unit
        // suffix comes from k9 for metric and k_ otherwise.
        temp = Math.round((PreferenceSwitchProvider.isTemperatureUnitMetric(this) ? temp : TemperatureConverter.toFahrenheit(temp)));
        String temperature = String.valueOf(temp) + (PreferenceSwitchProvider.isTemperatureUnitMetric(this) ? getString(R.string.k9) : getString(R.string.k_));
        cpuView.setText(temperature);

        // The memory gauge always uses color n8. Only the battery gauge switches to n9 while
        // charging with the smart-charging switch on.
        memoryWaveView.updateWave(String.valueOf(memory) + "%", (float) memory / 100, getResources().getColor(R.color.n8));


        int curBatteryLevel = BatteryMonitor.getInstance().batteryLevel;
        // As in updateBatteryLevel, a level of 0 or less falls back to the launch intent's extra,
        // or to 100.
        if (curBatteryLevel <= 0) {
            curBatteryLevel = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }

        if (BatteryMonitor.getInstance().isCharging()
                && PreferenceSwitchProvider.isSmartChargingSwitchOn(this)) {
            color = R.color.n9;
        }

        batteryWaveView.updateWave(String.valueOf(curBatteryLevel) + "%", (float) curBatteryLevel / 100, getResources().getColor(color));
    }
}
