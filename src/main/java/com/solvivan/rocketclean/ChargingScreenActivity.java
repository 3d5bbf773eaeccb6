/*
 * Runs a full-screen charging and lock screen that shows the clock, battery, memory and CPU
 * gauges, signal icons, an optional promotional card, usage tips and a notification entry point.
 * onCreate sets the window flags, finds the views, starts the wallpaper load, wires the buttons
 * and settings popup, and registers the receivers, observers and listeners that onDestroy later
 * unregisters. onStart and onStop pair up the per-minute clock receiver and the tips, and onResume
 * and onPause start and stop the charging animation and refresh a stale card. Every exit path sets
 * exitNormally before finish(), and onDestroy broadcasts that flag to the rest of the package.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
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
import android.widget.Toast;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryDynamicContent;
import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingBubbleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingCloudView;
import com.bridazo.test.module.smartlocker.locker.screen.view.RedPointView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.batterymonitor.chargingscreen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.TipParams;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.TipView;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.ToolTipRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationListView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationOverlay;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationSettingView;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The activity is built on the main thread, so the handler field below is bound to the main
 * looper, and posts made from worker threads or receivers land back on the UI thread.
 */
public class ChargingScreenActivity extends LocalizedActivity {
    /**
     * Content URI that the content-loading code receives through CreatorCallback; adClickObserver
     * watches it, and a change under it closes the screen as a non-normal exit.
     */
    public static final String adClickUri = "content://" + RocketCleanApplication.getAppContext().getPackageName() + ".smart_locker_fast_boost_ad_click";
    /**
     * Shared across instances because it is static; the turn-off menu item uses it to ignore a
     * second tap within 500 ms of the last accepted one.
     */
    static volatile long lastClickTime = 0;
    Context appContext;
    Handler handler = new Handler();
    /**
     * Sent as the EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL extra in onDestroy. Back,
     * slide-to-finish, the home key and confirming the turn-off dialog set it to true. Feature
     * buttons, unknown card clicks, a change on the ad-click URI and an incoming or active call
     * set it to false. Each path sets it before calling finish(), so the last writer wins.
     */
    boolean exitNormally = true;
    PopupWindow menuPopup;
    PreferenceStore2 prefs;
    ToolTipRelativeLayout tipLayout;
    TipView memoryTip;
    TipView batteryTip;
    TipView cpuTip;
    ImageView wallpaperView;
    RedPointView redPoint;
    ScreenWaveCircleView batteryWaveView;
    private BroadcastReceiver timeTickReceiver;
    private boolean showWallpaperAnimation;
    private ContentObserver screenSettingsObserver;
    private ChargingCloudView cloudView;
    /**
     * Read from EXTRA_START_TYPE with 1 as the default. Value 1 loads the promo card right away, 2
     * uses the smart-lock promotion switch, and any value other than 0 or 1 is logged as a
     * screen-off view.
     */
    private int startType;
    private AppCompatImageView batteryIcon;
    private TextView batteryPercentText;
    private ChargingBubbleView bubbleView;
    private VitalNotificationListView notificationListView;
    private BroadcastReceiver screenReceiver;
    private VitalNotificationOverlay overlayManager;
    /**
     * Wall-clock time at which the last card finished being added; onPause compares it with a
     * 5-minute limit to decide whether to reload the card.
     */
    private long lastCardShowTime;
    private TextView timeText;
    private TextView dateText;
    private TextView hintText;
    private ScreenCpuView cpuView;
    private ScreenWaveCircleView memoryWaveView;
    private AppCompatImageView signalIcon, wifiIcon;
    private RelativeLayout cardContainer;
    /**
     * Holds the card whose view is in cardContainer, or the last card loaded even if it produced
     * no view; it is the only reference the activity keeps for release().
     */
    private DynamicCard currentCard;
    private View placeholderView;
    /**
     * Last charging state passed through onChargingChanged, so repeated reports of the same state
     * do nothing. onCreate seeds it from the raw BatteryMonitor state, without checking the
     * smart-charging switch.
     */
    private boolean isCharging;
    /**
     * Any Wi-Fi signal, network, supplicant or radio state change goes to updateWifiIcon; the
     * filter registered in onCreate lists these same four actions.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                updateWifiIcon();
            }
        }
    };
    private ImageView settingsButton;
    private SlidingFinishRelativeLayout slidingLayout;
    /**
     * Built with no handler. Any change on adClickUri or below it, since onCreate registers it
     * with notifyForDescendants set to true, finishes the screen with no transition animation and
     * marks the exit as not normal.
     */
    private ContentObserver adClickObserver = new ContentObserver(null) {
        @Override
        public final void onChange(boolean selfChange) {
            exitNormally = false;
            finish();
            overridePendingTransition(0, 0);
        }
    };
    /**
     * Only the close-system-dialogs broadcast whose "reason" extra equals "homekey" finishes the
     * screen; other reasons, and a missing reason, are ignored.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    exitNormally = true;
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
    };

    /**
     * Plug and unplug broadcasts pass the raw state to onChargingChanged, which applies the
     * smart-charging switch itself. Intents with an empty action are dropped before the switch,
     * because a switch on a null string would throw.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED: {
                    onChargingChanged(true);
                    break;
                }
                case Intent.ACTION_POWER_DISCONNECTED: {
                    onChargingChanged(false);
                    break;
                }
            }
        }

    };
    /**
     * Registered with BatteryMonitor in onCreate and removed in onDestroy. It recomputes the
     * gauges on temperature changes, the charging state on state changes, and the battery wave and
     * icon on level changes.
     */
    private BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
        @Override
        public final void onBatteryTemperatureChanged(float preTemperature, float curTemperature) {
            // Memory use is the rounded-down share of memory that is not available. For example,
            // 1.5 GB free of 4 GB gives 37.5, which becomes 37, so the gauge shows 63%.
            int currentTemperatureC = (int) BatteryInfo.getInstance().getCpuTemperature();
            int memoryPercent = 100 - (int) (MemoryInfo.getAvailableMemory() * 100f / MemoryInfo.getTotalMemory());
            updateBatteryLevel(currentTemperatureC, memoryPercent);
        }

        // Passes true only when the monitor reports charging and the smart-charging switch is on,
        // so with the switch off the cloud animation stays hidden even while plugged in.
        @Override
        public final void onChargingStateChanged(int state) {
            if (BatteryMonitor.getInstance().isCharging() && PreferenceSwitchProvider.isSmartChargingSwitchOn(appContext)) {
                onChargingChanged(true);
            } else {
                onChargingChanged(false);
            }
        }

        // Updates the wave with the new level as given, with no fallback for 0, while
        // updateBatteryIcon substitutes the intent's level for values of 0 or below. A reported 0
        // therefore shows "0%" on the wave but the intent value on the icon.
        @Override
        public final void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            int statusColor = BatteryMonitor.getInstance().isCharging() && PreferenceSwitchProvider.isSmartChargingSwitchOn(appContext)
                    ? R.color.n9 : R.color.n8;
            batteryWaveView.updateWave(curBatteryLevel + "%",
                    curBatteryLevel / 100f,
                    getResources().getColor(statusColor));
            updateBatteryIcon(curBatteryLevel);
        }
    };
    /**
     * Kept as a field so that onDestroy can unregister the same instance it passed to
     * TelephonyManager.listen.
     */
    private CallStateListener callStateListener = new CallStateListener();
    /**
     * Bound to the worker thread's looper; only the screen-on receiver is registered with it, so
     * that receiver's onReceive runs off the UI thread.
     */
    private Handler workerHandler = new Handler(WorkerThread.getLooper());
    /**
     * Registered only when the promotion is enabled and startType is not 1, so onDestroy checks it
     * for null before unregistering.
     */
    private BroadcastReceiver screenOnReceiver;

    /**
     * Toggles the cloud animation and recolours the battery wave, but only when the charging state
     * actually differs from the stored one. For example, two plug-in broadcasts in a row run the
     * body once.
     */
    private void onChargingChanged(boolean charging) {
        if (isCharging != charging) {
            isCharging = charging;
            // The cloud is shown only when both charging and the smart-charging switch are true;
            // charging with the switch off takes the hidden branch.
            boolean showCharging = charging && PreferenceSwitchProvider.isSmartChargingSwitchOn(this);
            if (showCharging) {
                cloudView.setVisibility(View.VISIBLE);
                cloudView.start();
            } else {
                cloudView.setVisibility(View.GONE);
                cloudView.running = false;
            }
            // Reads the monitor's current level directly, so a level of 0 is drawn as "0%" here,
            // unlike updateBatteryLevel, which falls back to the intent extra.
            int level = BatteryMonitor.getInstance().batteryLevel;
            int statusColor = showCharging ? R.color.n9 : R.color.n8;
            batteryWaveView.updateWave(level + "%",
                    level / 100f,
                    getResources().getColor(statusColor));
        }
    }

    /**
     * Asks the content manager for a card, trying creators in weight order, and installs the first
     * card it delivers in cardContainer with a fade and slide-in. It is called from onCreate, from
     * the delayed screen-on runnable and from the 5-minute refresh in onPause, each time behind
     * the same promotion switch.
     */
    private void showPromoCard() {
        boolean show;
        // startType 2 reads the smart-lock key, which defaults to off; every other type reads the
        // charging key, which defaults to on. onCreate makes the same choice before calling here.
        switch (startType) {
            case 2:
                show = AutopilotConfig.getBoolean("topic-1521533918805-70", "smartlock_ifpromote", false);
                break;
            default:
                show = AutopilotConfig.getBoolean("topic-1521533918805-70", "charging_ifpromote", true);

        }
        // The switch is checked again here because onPause can call this method without going
        // through onCreate's check.
        if (!show) {
            return;
        }
        AsyncContentManager contentManager = AsyncContentManager.getInstance();
        AsyncContentManager.ContentCallback callback = new AsyncContentManager.ContentCallback() {
            @Override
            public final void onContentLoaded(final DynamicCard card) {
                // The callback may run after the user has left; a card that arrives while the
                // activity is finishing is released at once instead of being kept.
                if (card != null) {
                    if (isFinishing()) {
                        card.release();
                        return;
                    }

                    // From here currentCard owns the card. onDestroy, the 5-minute refresh in
                    // onPause and the next loaded card release it.
                    if (currentCard != null && currentCard != card) {
                        currentCard.release();
                    }
                    currentCard = card;
                    // Card clicks are sorted by type: known feature types clear the card area, and
                    // any other non-empty type closes the screen as a non-normal exit. An empty or
                    // null type does nothing.
                    View view = card.createView(new ContentClickListener() {
                        @Override
                        public final void onContentClicked(String cardType) {
                            if (!TextUtils.isEmpty(cardType)) {
                                switch (cardType) {
                                    // ImportantNotification has no break, so after opening the
                                    // notification UI it falls through to the next cases and also
                                    // clears the card area.
                                    case "ImportantNotification":
                                        showNotificationCard();
                                    case "Clipboard":
                                    case "Cpu":
                                    case "BrowsingHistory":
                                    case "Junk":
                                    case "Memory":
                                    case "Battery":
                                    case "DataThieves":
                                        cardContainer.removeAllViews();
                                        break;
                                    // Types not listed above, such as an ad card, finish the
                                    // screen with exitNormally false, so the destroy broadcast
                                    // reports that the user left through content.
                                    default:
                                        exitNormally = false;
                                        finish();
                                        break;
                                }
                            }
                        }
                    });
                    // When the card gives no view, the placeholder and the old views stay as they
                    // are, but currentCard already points at the new card, so onDestroy still
                    // releases it.
                    if (view == null) {
                        return;
                    }
                    // The view starts fully transparent so it does not flash at full opacity
                    // before the animator's first frame.
                    view.setAlpha(0f);
                    placeholderView.setVisibility(View.INVISIBLE);
                    cardContainer.removeAllViews();
                    cardContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Fades from 0 to 1 while sliding up from an offset of R.dimen.p5 pixels to
                    // its resting position.
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0, 1});
                    ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", new float[]{getResources().getDimensionPixelSize(R.dimen.p5), 0});

                    // Both animations share one 280 ms duration and a decelerating interpolator,
                    // so they finish together.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(alpha, transY);
                    animatorSet.setDuration(280);
                    animatorSet.setInterpolator(new LinearOutSlowInInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (isFinishing()) {
                                return;
                            }
                        }
                    });
                    animatorSet.start();
                    // This timestamp starts the 5-minute window after which onPause drops the card
                    // and asks for a new one.
                    lastCardShowTime = System.currentTimeMillis();
                }
            }
        };
        // Candidates are every registered creator name that also has an entry in the weight map.
        // They are sorted with the holder's weight comparator, and createNext walks that order,
        // reporting through creatorCallback.
        AsyncContentCreatorHolder creatorHolder = contentManager.creatorHolder;
        AsyncContentManager.CreatorCallback creatorCallback = new AsyncContentManager.CreatorCallback(contentManager, callback, adClickUri);
        Map<String, ?> weightMap = creatorHolder.getContentWeightMap();
        // A copy of the key set is made so that removing unweighted names does not alter the
        // holder's own map.
        List<String> contentNames = new ArrayList<>(creatorHolder.contentCreators.keySet());
        Iterator<String> iterator = contentNames.iterator();
        while (iterator.hasNext()) {
            String contentName = iterator.next();
            // contents without a weight are skipped
            if (!weightMap.containsKey(contentName)) {
                iterator.remove();
            }
        }
        // Sorting happens after the filter, so the comparator only ever sees names that have a
        // weight.
        Collections.sort(contentNames, new AsyncContentCreatorHolder.WeightComparator(creatorHolder, weightMap));
        creatorHolder.createNext(contentNames.iterator(), creatorCallback);
    }

    /**
     * Rebuilds the time and date labels from the current time. onStart calls it once, and the
     * time-tick receiver calls it each minute.
     */
    private void updateClock() {
        String timePattern;
        String format = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String hour;
        // Only the exact string "24" picks 24-hour hours; "12", an unset value or null give
        // 12-hour "hh". For example, at 15:07 the 12-hour path shows "03" and "07".
        if ("24".equals(format)) {
            timePattern = "HH";
            dateFormat.applyPattern(timePattern);
            hour = dateFormat.format(new Date());
        } else {
            timePattern = "hh";
            dateFormat.applyPattern(timePattern);
            hour = dateFormat.format(new Date());
        }
        // One formatter is reused by swapping patterns, so minutes are formatted with "mm" after
        // the hour pattern has been applied.
        timePattern = "mm";
        dateFormat.applyPattern(timePattern);
        String minute = dateFormat.format(new Date());

        // The date uses the application's locale rather than the system default, so the weekday
        // and month names follow the app's language setting.
        DateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd", RocketCleanApplication.getInstance().locale);
        dateText.setText(formatter.format(new Date()));
        timeText.setText(getString(R.string.e1, hour, minute));
    }

    /**
     * Dismisses and clears each tip that is showing. Because each field is set to null afterwards,
     * a second call, such as one of the 15-second delayed runnables after onStop, finds nothing to
     * do.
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

    /**
     * Shows a mobile signal icon chosen from the first recognised cell's dBm value, or hides it
     * when there is airplane mode, no SIM, no permission or no cell data.
     */
    private void updateSignalIcon() {
        // Cell info types and getAllCellInfo need API 17, so older systems never show the icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // airplane mode, don't show signal icon
        if (Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // A null service is handled inside the try block together with the SIM checks, so it also
        // hides the icon.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        List<CellInfo> infoList;
        try {
            // Both an absent SIM and an unknown SIM state hide the icon.
            if (telephonyManager == null || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                    || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                // no sim card, don't show signal icon
                signalIcon.setVisibility(View.GONE);
                return;
            }

            // getAllCellInfo can throw SecurityException without location permission; the catch
            // below hides the icon in that case instead of crashing.
            infoList = telephonyManager.getAllCellInfo();
        } catch (SecurityException ignore) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // Some devices return null instead of an empty list; both null and "no cell info" hide the
        // icon.
        if (infoList == null) {
            // no cell info, don't show signal icon
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // -200 dBm is below every threshold below, so a list with no recognised cell type still
        // shows the icon, using the weakest drawable.
        int dd = -200;
        signalIcon.setVisibility(View.VISIBLE);

        // The first cell that matches a known type wins, whatever its order in the list; WCDMA is
        // only checked from API 18, where its class exists.
        for (CellInfo info : infoList) {
            if (info instanceof CellInfoGsm) {
                dd = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                break;
            } else if (info instanceof CellInfoCdma) {
                dd = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                break;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && info instanceof CellInfoWcdma) {
                dd = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                break;
            } else if (info instanceof CellInfoLte) {
                dd = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                break;
            }
        }

        // Thresholds are strict greater-than. For example, -90 dBm picks or, -95 picks ot, -110
        // picks os, and -113 or lower, including the -200 default, picks oq.
        int res;
        if (dd > -91) {
            res = R.drawable.or;
        } else if (dd > -103) {
            res = R.drawable.ot;
        } else if (dd > -113) {
            res = R.drawable.os;
        } else {
            res = R.drawable.oq;
        }

        // VectorDrawableCompat is used so these vector drawables also load on systems before API
        // 21.
        signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), res, null));
    }

    /**
     * Opens the notification view either as a separate activity or as views added through
     * overlayManager. The choice depends on the overlay permission and on whether notification
     * listener access has been granted.
     */
    final void showNotificationCard() {
        // hasOverlayPermission returns false on API 24 and above, so those systems always take
        // this activity branch.
        if (!hasOverlayPermission()) {
            boolean isNotificationGranted = NotificationAccessChecker.isNotificationAccessGranted(this);
            // With access granted, the notification list activity opens; otherwise the guide
            // activity asks the user to grant access. Both use flags that reuse an existing
            // instance at the top of the task.
            if (isNotificationGranted) {
                final Intent intent = new Intent(appContext, VitalNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.ap, R.anim.y);
            } else {
                final Intent intent = new Intent(appContext, VitalNotificationGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.ap, R.anim.y);
            }
        } else if (NotificationAccessChecker.isNotificationAccessGranted(this)) {
            // The list view is added to the overlay window. Its settings button stacks a second
            // setting view on the overlay, and remove, close and more all take the list away
            // again.
            notificationListView = (VitalNotificationListView) LayoutInflater.from(appContext).inflate(R.layout.lq, null);
            notificationListView.setOnClickEventListener(new VitalNotificationClickListener() {
                @Override
                public final void onSettingClick() {
                    final VitalNotificationSettingView settingNotification = (VitalNotificationSettingView) LayoutInflater.from(appContext).inflate(R.layout.lr, null);
                    settingNotification.setOnClickEventListener(new VitalNotificationClickListener() {
                        @Override
                        public final void onSettingClick() {

                        }

                        @Override
                        public final void onRemoveClick() {
                            overlayManager.removeView(settingNotification);
                        }

                        @Override
                        public final void onCloseClick() {
                            overlayManager.removeView(settingNotification);
                        }

                        @Override
                        public final void onMoreClick() {
                        }
                    });
                    overlayManager.addView(settingNotification);
                }

                @Override
                public final void onRemoveClick() {
                    overlayManager.removeView(notificationListView);
                }

                @Override
                public final void onCloseClick() {
                    overlayManager.removeView(notificationListView);
                }

                @Override
                public final void onMoreClick() {
                    overlayManager.removeView(notificationListView);
                }
            });
            // onPause removes every overlay view from the window manager, so these views do not
            // outlive a pause.
            overlayManager.addView(notificationListView);
        } else {
            // Without notification access, a guide view is shown instead; only its remove and
            // close callbacks take it away.
            final VitalNotificationGuideView notificationGuide = (VitalNotificationGuideView) LayoutInflater.from(appContext).inflate(R.layout.lp, null);
            notificationGuide.setOnClickEventListener(new VitalNotificationClickListener() {

                @Override
                public final void onSettingClick() {

                }

                @Override
                public final void onRemoveClick() {
                    overlayManager.removeView(notificationGuide);
                }

                @Override
                public final void onCloseClick() {
                    overlayManager.removeView(notificationGuide);
                }

                @Override
                public final void onMoreClick() {

                }
            });
            overlayManager.addView(notificationGuide);
        }
    }

    /**
     * Chooses one of four battery drawables by level and writes the percentage next to it.
     */
    private void updateBatteryIcon(int level) {
        // A level of 0 or below is treated as unknown and replaced by the level passed in the
        // starting intent, or 100 if that extra is missing.
        if (level <= 0) {
            level = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }

        int res;
        // Lower bounds are inclusive. For example, 9 maps to om, 10 to 49 map to oo, 50 to 89 map
        // to op, and 90 or more map to on.
        if (level < 10) {
            res = R.drawable.om;
        } else if (level < 50) {
            res = R.drawable.oo;
        } else if (level < 90) {
            res = R.drawable.op;
        } else {
            res = R.drawable.on;
        }

        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), res, null));

        batteryPercentText.setText(String.valueOf(level) + "%");
    }


    /**
     * Until the notification button has been clicked once, the red point shows as a plain dot with
     * no text. After that, it shows the unread count.
     */
    private void updateRedPoint(int newCount) {
        if (!prefs.getBoolean("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", false)) {
            redPoint.setText(null);
            redPoint.setVisibility(View.VISIBLE);
        } else {
            // 0 hides the point, 1 to 9 show the number, and anything above 9 shows "9+". For
            // example, 12 unread becomes "9+".
            if (newCount == 0) {
                redPoint.setVisibility(View.GONE);
            } else if (newCount > 9) {
                redPoint.setText("9+");
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setText(String.valueOf(newCount));
                redPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the CPU temperature text, the memory wave and the battery wave from the given
     * values and the monitor's current level.
     */
    private void updateBatteryLevel(int temperatureC, int memoryPercent) {
        // The temperature is converted only when the unit setting is not metric, then rounded. For
        // example, 40 °C is shown as 104 in Fahrenheit, using the converter's result.
        int temp = Math.round(PreferenceSwitchProvider.isTemperatureUnitMetric(this) ? temperatureC : TemperatureConverter.toFahrenheit(temperatureC));

        String fmtTemp = String.valueOf(temp) + (PreferenceSwitchProvider.isTemperatureUnitMetric(this) ? getString(R.string.k9) : getString(R.string.k_));
        cpuView.setText(fmtTemp);

        memoryWaveView.updateWave(memoryPercent + "%",
                memoryPercent / 100f,
                getResources().getColor(R.color.n8));

        //charging text number color change
        int level = BatteryMonitor.getInstance().batteryLevel;
        // The same fallback as updateBatteryIcon: a level of 0 or below uses the intent extra,
        // defaulting to 100.
        if (level <= 0) {
            level = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }
        float p = level / 100f;

        // This local shadows the isCharging field and reflects the live monitor state and the
        // switch, not the stored state that onChargingChanged compares against.
        boolean isCharging = BatteryMonitor.getInstance().isCharging() && PreferenceSwitchProvider.isSmartChargingSwitchOn(this);
        int statusColor = isCharging ? R.color.n9 : R.color.n8;

        batteryWaveView.updateWave(level + "%",
                p,
                getResources().getColor(statusColor));
    }

    /**
     * Reports whether views may be drawn over other apps, with a different check for each API
     * range. On API 24 and above it returns false without checking anything.
     */
    @SuppressLint("NewApi")
    private boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 and above: treated as not granted
            return false;
        }

        // Starts as false so that a failed reflective lookup on API 19 to 22 counts as not
        // granted.
        boolean result = false;
        // API 23 and later, up to the N cutoff above, use the public canDrawOverlays check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 to 22, checkOp is not public, so it is looked up and called by reflection
            // with this app's uid and package name.
            try {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // 24 is the app op of the system alert window
                int invoke = (Integer) AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class)
                        .invoke(appOpsManager, 24, Binder.getCallingUid(), getPackageName());
                // Only MODE_ALLOWED counts as granted; ignored, errored and default modes all
                // yield false.
                result = (invoke == AppOpsManager.MODE_ALLOWED);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }

        } else {
            // Before API 19, there is no runtime check, so overlays are assumed allowed.
            result = true;
        }

        return result;
    }

    /**
     * Supplies the theme resource that the base activity applies.
     */
    @Override
    protected final int getActivityThemeResId() {
        return R.style.l2;
    }

    /**
     * Back closes the screen with no transition and reports a normal exit.
     */
    @Override
    public void onBackPressed() {
        exitNormally = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the window flags before inflating the content, then wires every view, starts the
     * background work and registers all the receivers and observers that onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isLocked means a secure lock such as a PIN, pattern or password is configured; below API
        // 16, or without the service, it is taken as false.
        boolean isLocked;
        // isKeyguardSecure needs API 16, so older systems skip the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            isLocked = false;
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager == null) {
                isLocked = false;
            } else {
                isLocked = keyguardManager.isKeyguardSecure();
            }
        }

        // The translucent status and navigation bars let the wallpaper image extend behind the
        // system bars on API 19 and later.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // show above the lock screen
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // dismiss the keyguard when it isn't secure
        if (!isLocked) {
            // The keyguard is only dismissed when it is not secure, so a secure lock is still
            // required after this screen closes.
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // appContext is this activity, not the application, so dialogs and inflation that use it
        // carry the activity's theme.
        appContext = this;
        // The same preference file stores the red-point state, the tip timers and the notification
        // click time that the code below reads.
        prefs = PreferenceStore2.open(this, "optimizer_smart_locker");

        // Views are looked up only after setContentView; every findViewById below depends on this
        // layout.
        setContentView(R.layout.fp);
        overlayManager = new VitalNotificationOverlay();

        timeText = (TextView) findViewById(R.id.a5k);
        dateText = (TextView) findViewById(R.id.a5l);
        hintText = (TextView) findViewById(R.id.fa);
        memoryWaveView = (ScreenWaveCircleView) findViewById(R.id.a5x);
        batteryWaveView = (ScreenWaveCircleView) findViewById(R.id.a5u);
        cpuView = (ScreenCpuView) findViewById(R.id.a60);
        batteryIcon = (AppCompatImageView) findViewById(R.id.a5c);
        batteryPercentText = (TextView) findViewById(R.id.a5b);
        signalIcon = (AppCompatImageView) findViewById(R.id.a5d);
        wifiIcon = (AppCompatImageView) findViewById(R.id.a5e);
        placeholderView = findViewById(R.id.a63);

        // Each of the three feature buttons follows the same order: launch the feature content,
        // finish as a non-normal exit, record the boost time, then log the click.
        View memoryBtn = findViewById(R.id.a5y);
        memoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DynamicContentLauncher.launch(new MemoryDynamicContent());
                exitNormally = false;
                finish();
                overridePendingTransition(0, 0);
                // This stores the time of the last boost launched from this screen in a separate
                // preferences file.
                PreferenceStore2.get(ChargingScreenActivity.this, "optimizer_smart_locker_utils")
                        .putLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventTracker.logEventWithParamArray("SmartLock_FeatureButton_Clicked",
                        new String[]{"feature", "Memory"});
            }
        });

        View batteryBtn = findViewById(R.id.a5v);
        batteryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DynamicContentLauncher.launch(new BatteryDynamicContent((byte) 0));
                exitNormally = false;
                finish();
                overridePendingTransition(0, 0);
                PreferenceStore2.get(ChargingScreenActivity.this, "optimizer_smart_locker_utils")
                        .putLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventTracker.logEventWithParamArray("SmartLock_FeatureButton_Clicked",
                        new String[]{"feature", "Battery"});
            }
        });

        View cpuBtn = findViewById(R.id.a61);
        cpuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DynamicContentLauncher.launch(new CpuUserPresentDynamicContent());
                exitNormally = false;
                finish();
                overridePendingTransition(0, 0);
                PreferenceStore2.get(ChargingScreenActivity.this, "optimizer_smart_locker_utils")
                        .putLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventTracker.logEventWithParamArray("SmartLock_FeatureButton_Clicked",
                        new String[]{"feature", "CPU"});
            }
        });

        // The new thread only posts a runnable to the main handler, so the cache checks and bitmap
        // loads inside it run on the main thread. Only the WallpaperTask thread started at the end
        // runs off it.
        wallpaperView = (ImageView) findViewById(R.id.a58);
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                // On API 24 and later, a cache hit is delivered straight to the callback, which
                // sets the image view.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // useCache starts true and is cleared on API 24+ when the system wallpaper
                        // id no longer matches the stored one. Before API 24, it is true only when
                        // the last fetch happened today.
                        boolean useCache = true;
                        WallpaperLoader.WallpaperCallback callback = new WallpaperLoader.WallpaperCallback() {
                            @Override
                            public final void onWallpaperLoaded(Bitmap bitmap) {
                                wallpaperView.setImageBitmap(bitmap);
                            }
                        };
                        PreferenceStore2 wallpaperPrefs = PreferenceStore2.open(ChargingScreenActivity.this, "optimizer_wallpaper_utils");
                        Bitmap bitmap = null;
                        try {
                            // A negative wallpaper id or one different from the stored id means
                            // the wallpaper changed, so the system wallpaper is loaded fresh.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                int wallpaperId = WallpaperManager.getInstance(ChargingScreenActivity.this).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
                                if (wallpaperId < 0 || wallpaperPrefs.getLong("PREF_KEY_LAST_WALLPAPER_ID", -1L) != wallpaperId) {
                                    useCache = false;
                                }
                            } else {
                                // A stored time of 0, meaning never fetched, is not today, so the
                                // first run loads the system wallpaper.
                                useCache = DateUtils.isToday(wallpaperPrefs.getLong("PREF_KEY_LAST_TIME_GET_WALLPAPER", 0L));
                            }
                            // With the cache preferred, a cached bitmap is shown and the method
                            // returns early; if there is no cached bitmap, it falls back to the
                            // system wallpaper.
                            if (useCache) {
                                bitmap = WallpaperLoader.loadCachedWallpaper(ChargingScreenActivity.this);
                                if (bitmap != null) {
                                    callback.onWallpaperLoaded(bitmap);
                                    return;
                                }
                                bitmap = WallpaperLoader.loadSystemWallpaper(ChargingScreenActivity.this);
                            } else {
                                // With the cache not preferred, the system wallpaper is tried
                                // first and the cached copy is used only if that gives null.
                                bitmap = WallpaperLoader.loadSystemWallpaper(ChargingScreenActivity.this);
                                if (bitmap == null) {
                                    bitmap = WallpaperLoader.loadCachedWallpaper(ChargingScreenActivity.this);
                                }
                            }
                        } catch (OutOfMemoryError | RuntimeException ignored) {
                        }
                        // A null bitmap, including after an OutOfMemoryError or RuntimeException
                        // swallowed above, leaves the default background and logs an event. A
                        // bitmap is handed to WallpaperTask with a callback handler created on
                        // this main-thread runnable.
                        if (bitmap == null) {
                            EventTracker.logEvent2("DefaultWallpaper_Viewed");
                        } else {
                            // The Handler is created here, on the main thread, so WallpaperTask
                            // can post the finished bitmap back to the UI.
                            Handler callbackHandler = new Handler();
                            new Thread(new WallpaperLoader.WallpaperTask(bitmap, callbackHandler, callback,
                                    ChargingScreenActivity.this, wallpaperPrefs)).start();
                        }
                    }
                });
            }
        })).start();

        settingsButton = (ImageView) findViewById(R.id.ez);
        slidingLayout = (SlidingFinishRelativeLayout) findViewById(R.id.ev);
        tipLayout = (ToolTipRelativeLayout) findViewById(R.id.fb);
        redPoint = (RedPointView) findViewById(R.id.a5g);
        cardContainer = (RelativeLayout) findViewById(R.id.fc);

        bubbleView = (ChargingBubbleView) findViewById(R.id.a5_);
        // The bubble colour is applied once here; bubbleView is not referenced again in this
        // activity.
        int bgColor = ColorUtil.getColor(this, R.color.jo);
        bubbleView.setPopupBubbleColor(bgColor);

        cloudView = (ChargingCloudView) findViewById(R.id.a59);

        // The notification entry is hidden below API 18, where notification listener features are
        // not available; on API 18 and later, it opens the notification UI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.a5f).setVisibility(View.GONE);
        } else {
            View vitalNotificationView = findViewById(R.id.a5f);
            vitalNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Recording the click switches updateRedPoint from the plain dot to counting,
                    // and the click time becomes the cutoff for unread notifications.
                    prefs.putBoolean("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", true);
                    prefs.putLong("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", System.currentTimeMillis());
                    redPoint.setVisibility(View.INVISIBLE);
                    showNotificationCard();
                    EventTracker.logEvent2("SmartLock_Notification_Button_Clicked");
                }
            });
        }

        // A touch down anywhere in the tip layer closes all tips. Returning false lets the touch
        // continue to the views underneath.
        tipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is handled, so one gesture dismisses the tips once rather than
                // on every move event.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTips();
                }
                // Returning false leaves the event unconsumed so the views underneath still
                // receive it.
                return false;
            }
        });
        // The start type must be read before the promotion check below, which branches on it.
        startType = getIntent().getIntExtra("EXTRA_START_TYPE", 1);

        final boolean showPromotion;
        // The same two-way choice as in showPromoCard: type 2 uses the smart-lock key, which
        // defaults off, and other types use the charging key, which defaults on.
        switch (startType) {
            case 2:
                showPromotion = AutopilotConfig.getBoolean("topic-1521533918805-70", "smartlock_ifpromote", false);
                break;
            default:
                showPromotion = AutopilotConfig.getBoolean("topic-1521533918805-70", "charging_ifpromote", true);

        }
        // Type 1 loads a card at once. Other types wait for the screen to turn on and load one a
        // second later. Each later screen-on requests another card, and the callback releases the
        // previous one.
        if (showPromotion) {
            if (startType == 1) {
                showPromoCard();
            } else {
                // This receiver runs on the worker thread; it posts to the main-thread handler and
                // checks isFinishing at run time, since the screen may have closed during the
                // one-second delay.
                screenOnReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (!isFinishing()) {
                                    showPromoCard();
                                }
                            }
                        }, 1000);

                    }
                };
                // Passing workerHandler as the scheduler makes onReceive run on the worker thread;
                // the null argument means no sender permission is required.
                registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON), null, workerHandler);
            }

        }
        // Builds the overflow popup on the first tap and reuses it afterwards. The popup holds an
        // optional feedback item and a turn-off item; each tap also logs an event.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = appContext;
                final ImageView anchor = settingsButton;
                // The popup and its listeners are created only once; later taps only show it again
                // if it is hidden.
                if (menuPopup == null) {
                    final View popupContentView = LayoutInflater.from(context).inflate(R.layout.gk, null);
                    View feedBackView = popupContentView.findViewById(R.id.a93);
                    String[] key = new String[]{"Application", "Modules", "FeedBackURL"};
                    // The feedback address comes from config with "" as the default, and an empty
                    // value hides the feedback row.
                    final String feedbackUrl = ConfigReader.getString("", key);
                    if (TextUtils.isEmpty(feedbackUrl)) {
                        feedBackView.setVisibility(View.GONE);
                    } else {
                        feedBackView.setVisibility(View.VISIBLE);
                        feedBackView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (menuPopup != null) {
                                    menuPopup.dismiss();
                                }

                                // A mailto intent is tried first. If no app handles it, a
                                // plain-text send with the address in EXTRA_EMAIL is tried, and if
                                // neither resolves, a toast is shown and the screen stays open.
                                Intent data = new Intent(Intent.ACTION_SENDTO);
                                data.setData(Uri.parse("mailto:" + feedbackUrl));
                                // queryIntentActivities is checked before starting, so
                                // startActivity is only called when some activity can handle the
                                // intent.
                                if (getPackageManager().queryIntentActivities(data, 0).isEmpty()) {
                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                    emailIntent.setType("text/plain");
                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackUrl});
                                    if (getPackageManager().queryIntentActivities(emailIntent, 0).isEmpty()) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.fq), Toast.LENGTH_LONG).show();
                                    } else {
                                        startActivity(emailIntent);
                                        finish();
                                    }
                                } else {
                                    startActivity(data);
                                    finish();
                                }
                            }
                        });
                    }
                    View turnOffView = popupContentView.findViewById(R.id.kp);
                    turnOffView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses elapsedRealtime, which does not jump when the wall clock
                            // changes, for the 500 ms tap debounce.
                            long now = SystemClock.elapsedRealtime();
                            // A tap is fast only when the gap is strictly between 0 and 500 ms.
                            // For example, taps at 10,000 and 10,300 ms make the second one fast
                            // and ignored. Because lastClickTime is not updated on fast taps, a
                            // third tap at 10,600 is measured from 10,000 and is accepted.
                            boolean isFastClick = (0L < now - lastClickTime && now - lastClickTime < 500L);
                            if (!isFastClick) {
                                lastClickTime = now;
                            }

                            if (isFastClick) {
                                return;
                            }
                            // The popup is closed before the dialog opens so the two are not shown
                            // on top of each other.
                            if (menuPopup != null) {
                                menuPopup.dismiss();
                            }

                            // Title and message are coloured with spans, using 0xDF and 0x8A alpha
                            // over black, so the colours apply whatever the dialog theme uses.
                            BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(ChargingScreenActivity.this);
                            String title = getString(R.string.dp);
                            SpannableString spanText = new SpannableString(title);
                            spanText.setSpan(new ForegroundColorSpan(0xDF000000), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setTitle(spanText);
                            String msg = getString(R.string.dm);
                            spanText = new SpannableString(msg);
                            spanText.setSpan(new ForegroundColorSpan(0x8A000000), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setMessage(spanText);
                            // The positive button does nothing in its own listener; the dialog
                            // builder decides how that button closes the dialog.
                            builder.setPositiveButton(getString(R.string.dl), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //noop
                                }
                            });
                            builder.setNegativeButton(getString(R.string.dn), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // When charging with smart charging on, both the locker and
                                    // smart charging are turned off; otherwise only the locker is.
                                    // The logged Type tells the two cases apart.
                                    boolean isCharging = BatteryMonitor.getInstance().isCharging();
                                    if (isCharging && PreferenceSwitchProvider.isSmartChargingSwitchOn(appContext)) {
                                        PreferenceSwitchProvider.setSmartLockerOn(appContext, false);
                                        PreferenceSwitchProvider.setSmartChargingOn(appContext, false, 4);
                                        EventTracker.logEventWithParamArray("SmartLock_close", new String[]{"Type", "Charging"});
                                    } else {
                                        PreferenceSwitchProvider.setSmartLockerOn(appContext, false);
                                        EventTracker.logEventWithParamArray("SmartLock_close", new String[]{"Type", "Locker"});
                                    }

                                    exitNormally = true;
                                    finish();
                                }
                            });

                            // The button colours are set in the show listener because getButton
                            // only returns the buttons once the dialog has been shown.
                            final BaseDialog alertDialog = builder.create();
                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorUtil.getColor(appContext, R.color.bg));
                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getThemeColor(appContext, R.attr.colorAccent));
                                }
                            });
                            // The dialog is shown through the base activity's showDialog helper
                            // rather than by calling show() directly.
                            showDialog(alertDialog);
                        }
                    });

                    // Focusable together with outside-touchable and a non-null background drawable
                    // lets a tap outside the popup close it.
                    menuPopup = new PopupWindow(popupContentView);
                    menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    menuPopup.setFocusable(true);
                    menuPopup.setOutsideTouchable(true);
                    // The empty BitmapDrawable only serves as the background that outside-touch
                    // dismissal needs.
                    menuPopup.setBackgroundDrawable(new BitmapDrawable());
                    menuPopup.update();
                }

                // Showing is skipped while the popup is already visible, so repeated taps do not
                // stack popups.
                if (!menuPopup.isShowing()) {
                    int offsetX = -getResources().getDimensionPixelSize(R.dimen.e8);
                    // Unary minus binds before the shift, so the offset is the negated sum shifted
                    // right by one. For example, a 48 px anchor plus an 8 px e9 gives -56 >> 1 =
                    // -28, lifting the popup by half that sum.
                    int offsetY = -(anchor.getHeight() + getResources().getDimensionPixelOffset(R.dimen.e9)) >> 1;

                    menuPopup.showAsDropDown(anchor, offsetX, offsetY);
                }

                EventTracker.logEvent2("Charge_Setting_Clicked");
            }
        });

        // A completed slide closes the screen as a normal exit with no transition, the same as
        // back.
        slidingLayout.setSlidingFinishListener(new SlidingFinishRelativeLayout.SlidingFinishListener() {
            @Override
            public final void onSlideFinished() {
                exitNormally = true;
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // notifyForDescendants is true, so changes to any URI under the ad-click URI also trigger
        // adClickObserver.
        getContentResolver().registerContentObserver(Uri.parse(adClickUri), true, adClickObserver);

        // Each receiver registered here is unregistered unconditionally in onDestroy, so all three
        // registrations must stay here in onCreate.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);

        // Lets the home key close the screen through closeDialogReceiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, intentFilter);

        // NoSuchMethodError is caught so devices without this telephony method still finish
        // onCreate.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                // The activity is attached only after listen() returns, so a callback arriving
                // before this line finds a null activity and is ignored.
                callStateListener.setActivity(this);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        // The listener is added before start(), so the first readings the monitor reports reach
        // it; onDestroy removes it and stops the monitor.
        BatteryMonitor.getInstance().addListener(batteryListener, null);
        BatteryMonitor.getInstance().start();

        // Sets up the notification red point and its observer, both only on API 18 and later,
        // matching the visibility of the notification entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Until the button has been clicked once, a plain dot is always shown.
            if (!prefs.getBoolean("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", false)) {
                redPoint.setVisibility(View.VISIBLE);
                redPoint.setText(null);
            } else if (!NotificationAccessChecker.isNotificationAccessGranted(appContext)) {

                // Without notification access, the dot is shown at most four times, for stored
                // counts 0 to 3, and at least three days apart. A stored time of 0 counts as long
                // ago, so the first check passes.
                final int showRedPointWithoutAuthorityCount = prefs.getInt("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", 0);
                final long redPointShowPreTimeWithoutAuthority = prefs.getLong("PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY", 0L);
                // Both conditions are required. For example, with a count of 2 and a last show
                // four days ago the dot appears and the count becomes 3; a count of 4 never passes
                // again.
                final boolean result = showRedPointWithoutAuthorityCount <= 3 && System.currentTimeMillis() - redPointShowPreTimeWithoutAuthority >= 3 * AlarmManager.INTERVAL_DAY;

                if (result) {
                    redPoint.setVisibility(View.VISIBLE);
                    redPoint.setText(null);

                    prefs.putInt("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", prefs.getInt("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", 0) + 1);
                    prefs.putLong("PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY", System.currentTimeMillis());
                }
            } else if (NotificationAccessChecker.isNotificationAccessGranted(appContext)) {
                // With access granted, only notifications posted after the last click on the
                // notification button count as unread.
                List<StatusBarNotification> notificationList = NotificationCollector.getNotifications();
                long notificationLastClick = prefs.getLong("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", 0L);

                // The count starts at zero, so an empty notification list gives 0 and
                // updateRedPoint hides the point.
                int unreadCount = 0;
                for (StatusBarNotification statusBarNotification : notificationList) {
                    if (statusBarNotification.getPostTime() > notificationLastClick) {
                        unreadCount++;
                    }
                }

                updateRedPoint(unreadCount);
            }

            // Created with a main-thread handler, so onChange can touch views. On each change
            // under the observed URI, it may wake the screen and then recounts unread
            // notifications, but only while notification access is granted.
            screenSettingsObserver = new ContentObserver(new Handler()) {
                @SuppressLint("NewApi")
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Without notification access the change is ignored completely; the screen is
                    // not woken and the badge is not updated.
                    if (NotificationAccessChecker.isNotificationAccessGranted(ChargingScreenActivity.this)) {

                        // The screen is woken only if auto-wake is on and the current time falls
                        // inside the configured window.
                        if (SmartLockerPrefs.isAutoWakeScreenOpen()) {
                            SmartLockerPrefs.WakeScreenDuration time = SmartLockerPrefs.getWakeScreenDuration();
                            boolean wake = false;
                            Date date = new Date(System.currentTimeMillis());
                            int hours = date.getHours();
                            int minutes = date.getMinutes();

                            // The window is checked with start and end inclusive. When the start
                            // hour is after the end hour, such as 22:00 to 07:00, wake is always
                            // true.
                            if (time.startHour <= time.endHour) {
                                // Within a single hour, start minute ≤ end minute limits waking to
                                // that span of that hour; a start minute later than the end minute
                                // wakes at any time.
                                if (time.startHour == time.endHour) {
                                    if (time.startMinute <= time.endMinute) {
                                        wake = hours == time.startHour && minutes >= time.startMinute && minutes <= time.endMinute;
                                    } else {
                                        wake = true;
                                    }
                                } else {

                                    // Across hours, only the boundary hours check minutes. For
                                    // example, for 9:30 to 17:15, 9:20 and 17:20 are outside,
                                    // while 12:00 and 17:10 are inside.
                                    if (hours < time.startHour || hours > time.endHour) {
                                        wake = false;
                                    } else {
                                        if (hours == time.startHour) {
                                            wake = minutes >= time.startMinute;
                                        } else if (hours == time.endHour) {
                                            wake = minutes <= time.endMinute;
                                        } else {
                                            wake = true;
                                        }
                                    }
                                }
                            } else {
                                // Here the start hour is later than the end hour, and every time
                                // of day counts as inside the window.
                                wake = true;
                            }

                            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired,
                            // and ON_AFTER_RELEASE keeps it on briefly after the immediate
                            // release, so no lock is held afterwards.
                            if (wake) {
                                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

                                // The wake lock is created on every qualifying change and released
                                // straight away inside the try.
                                PowerManager.WakeLock m_wl = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AutoWakeScreen");
                                try {
                                    m_wl.acquire();
                                    m_wl.release();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                    if (m_wl != null) {
                                        m_wl.release();
                                    }
                                }
                            }
                        }

                        // The same unread count as in onCreate, repeated so the badge follows
                        // notifications that arrive while the screen is open.
                        List<StatusBarNotification> notificationList = NotificationCollector.getNotifications();
                        long lastClickTime = prefs.getLong("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", 0L);

                        int unreadCount = 0;
                        for (StatusBarNotification statusBarNotification : notificationList) {
                            if (statusBarNotification.getPostTime() > lastClickTime) {
                                unreadCount++;
                            }
                        }

                        updateRedPoint(unreadCount);
                    }
                }
            };
            // Registered with notifyForDescendants true; onDestroy unregisters it only if it was
            // created, which happens only on API 18 and later.
            getContentResolver().registerContentObserver(BarChangedUri.getUri(), true, screenSettingsObserver);

        }

        // Seeds the stored state so the first plug or unplug event that matches the current state
        // causes no redraw.
        isCharging = BatteryMonitor.getInstance().isCharging();
        // The broadcast is limited to this package with setPackage, so only this app's receivers
        // get it.
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_CREATE").setPackage(getPackageName()));
    }

    /**
     * Undoes each registration made in onCreate, reports how the screen was left, and releases the
     * current card.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The extra carries exitNormally as it was at the moment of destruction, so listeners can
        // tell a user dismissal from a launch, a call or an ad click.
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_DESTROY").putExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", exitNormally).setPackage(getPackageName()));

        // The listener is removed before stop() so it gets no callbacks while the monitor is
        // shutting down.
        BatteryMonitor.getInstance().removeListener(batteryListener);
        BatteryMonitor.getInstance().stop();

        // listen with LISTEN_NONE stops the call callbacks; clearActivity then makes any callback
        // still in flight return early instead of finishing a destroyed activity.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener.clearActivity();
        }

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        // Only registered in one onCreate branch, so it is unregistered only when present; the
        // three receivers below were always registered.
        if (screenOnReceiver != null) {
            unregisterReceiver(screenOnReceiver);
        }
        // Removing the ad-click observer here means a change on its URI can no longer call
        // finish() on this destroyed instance.
        getContentResolver().unregisterContentObserver(adClickObserver);
        unregisterReceiver(powerReceiver);
        unregisterReceiver(closeDialogReceiver);
        unregisterReceiver(wifiReceiver);

        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        // Called after all cleanup and passed this activity; DismissKeyguardActivity decides from
        // the keyguard state whether to start.
        DismissKeyguardActivity.startIfKeyguardLocked(this);
        cloudView.stop();

        if (screenSettingsObserver != null) {
            getContentResolver().unregisterContentObserver(screenSettingsObserver);
        }

        // currentCard may be set even when the card gave no view, so it is released whenever
        // present.
        if (currentCard != null) {
            currentCard.release();
        }
    }

    /**
     * Stops the charging animation, replaces a card shown for over 5 minutes, and takes every
     * overlay view off the window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cloudView.stop();

        // 300,000 ms = 5 minutes. A card shown at 12:00:00 is replaced on a pause after 12:05:00,
        // but only if the container still holds a view.
        long overtime = 300_000L; // 5 minutes
        // An empty container, for example after a known card type was clicked, is not refreshed;
        // the new request waits for a later pause or a screen-on.
        if (System.currentTimeMillis() - lastCardShowTime > overtime && cardContainer.getChildCount() > 0) {
            if (currentCard != null) {
                currentCard.release();
                currentCard = null;
            }
            cardContainer.removeAllViews();
            showPromoCard();
        }
        // Walking from the last index down means remove(i) never shifts entries not yet visited;
        // each view leaves the list even if removeViewImmediate throws.
        for (int i = overlayManager.views.size() - 1; i >= 0; i--) {
            try {
                overlayManager.windowManager.removeViewImmediate(overlayManager.views.remove(i));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Restarts the cloud animation only when charging with smart charging on, and otherwise hides
     * and stops it, since onPause always stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This checks the live monitor state rather than the isCharging field, so the animation is
        // correct even if a change was missed while paused.
        if (BatteryMonitor.getInstance().isCharging() && PreferenceSwitchProvider.isSmartChargingSwitchOn(this)) {
            cloudView.setVisibility(View.VISIBLE);
            cloudView.start();
        } else {
            cloudView.setVisibility(View.GONE);
            cloudView.stop();
        }
    }

    /**
     * Registers the per-minute clock receiver, refreshes every gauge and icon, may show at most
     * one tip, picks a hint text and logs the page view.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // The null check pairs with onStop, which unregisters and clears the field, so the
        // receiver is registered once per start/stop cycle.
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        updateClock();
                    }
                }
            };
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        // ACTION_TIME_TICK only fires on minute boundaries, so the clock is drawn immediately
        // rather than waiting up to a minute.
        updateClock();
        int currentTemperatureC = (int) BatteryInfo.getInstance().getCpuTemperature();
        // The same memory formula as the battery listener; this value also feeds the memory-tip
        // threshold below.
        int memoryPercent = 100 - (int) (MemoryInfo.getAvailableMemory() * 100f / MemoryInfo.getTotalMemory());

        updateBatteryLevel(currentTemperatureC, memoryPercent);

        // showTip stays false until a tip is chosen. Memory is tried first, then CPU, then
        // battery, and a positive result stops the later checks.
        boolean showTip = false;
        long currentTime = System.currentTimeMillis();
        // All tips are gated by a shared interval, 2 hours by default, since any tip was shown.
        // Config values are hours multiplied by 3,600,000 ms, so the default gap is 7,200,000 ms.
        if (currentTime - prefs.getLong("PREF_KEY_PRE_TIP_TIME", 0L) > ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "DiffTextShowIntervalTime") * 3600_000) {
            // The memory tip needs usage of at least 75% by default, 6 hours since the last memory
            // tip, and either a new day or a daily count of at most 2. With the defaults, that
            // allows up to three memory tips per day.
            if (memoryPercent >= ConfigReader.getInt(75, "Application", "Modules", "SmartLock", "SmartLockMemory", "MemoryPercent")
                    && currentTime - prefs.getLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L) > ConfigReader.getInt(6, "Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextIntervalTimeHour") * 3600_000
                    && (!DateUtils.isToday(prefs.getLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L)) || prefs.getInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 0) <= ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextTimes"))
                    ) {

                // Each tip writes its own last-show time and daily count and also updates the
                // shared PREF_KEY_PRE_TIP_TIME used for the global gap.
                showTip = true;
                // The daily count is incremented when the last show was today and otherwise starts
                // again at 1, so the per-day limit resets on the first show of each day.
                if (DateUtils.isToday(prefs.getLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L))) {
                    prefs.putInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", prefs.getInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                } else {
                    prefs.putInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 1);
                }

                prefs.putLong("PREF_KEY_PRE_TIP_TIME", currentTime);
                prefs.putLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", currentTime);
                // The tip string is parsed as HTML so markup in the resource is shown as styled
                // text.
                final Spanned text = Html.fromHtml(getString(R.string.a6b));
                TipParams tipData = new TipParams();
                tipData.text = text;
                tipData.textColor = getResources().getColor(R.color.j_);
                tipData.backgroundColor = Color.WHITE;
                // All three tips use the same white background, text colour and position 2
                // relative to the anchored gauge.
                tipData.position = 2;
                memoryTip = tipLayout.showToolTip(tipData, memoryWaveView);
                memoryTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (memoryTip != null) {
                            memoryTip.dismiss();
                            memoryTip = null;
                        }
                    }
                });
                // Each tip is closed after 15 seconds through dismissTips, which closes every tip
                // then showing, not only this one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        dismissTips();
                    }
                }, 15000);

                EventTracker.logEventWithParamArray("SmartLock_status_text_viewed", new String[]{"status", "memory"});
            }

            // The CPU branch runs only when no memory tip was chosen and the temperature is at
            // least 60 °C by default.
            if (!showTip && currentTemperatureC >= ConfigReader.getInt(60, "Application", "Modules", "SmartLock", "SmartLockCPU", "TemperatureC")) {
                long nowTimeMillis = System.currentTimeMillis();
                // More than 5 minutes by default since the last change means a new change is due,
                // so the color change runs before the tip decision.
                boolean needNewCoolTime = nowTimeMillis - CpuCoolerState.getLastChangeTime() >= ConfigReader.getInt(5, "Application", "Modules", "SmartLock", "SmartLockCPU", "ChangeColorIntervalTimeMinute") * 60 * 1000;
                if (needNewCoolTime) {
                    CpuCoolerAction.changeColor();
                }

                // Within 5 minutes of the last change, or while cooling is still active, showTip
                // is set with no tip view, which also blocks the battery tip.
                boolean inCoolingDown = !needNewCoolTime || CpuCoolerState.isCoolingDown();

                if (inCoolingDown) {
                    // while the CPU is cooling down no other tip is shown
                    showTip = true;
                } else {
                    // The same limits as memory: 6 hours since the last CPU tip and either a new
                    // day or a daily count of at most 2.
                    if (currentTime - prefs.getLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L) > ConfigReader.getInt(6, "Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextIntervalTimeHour") * 3600_000
                            && (!DateUtils.isToday(prefs.getLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L)) || prefs.getInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 0) <= ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextTimes"))
                            ) {
                        showTip = true;
                        prefs.putLong("PREF_KEY_PRE_TIP_TIME", System.currentTimeMillis());
                        if (DateUtils.isToday(prefs.getLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L))) {
                            prefs.putInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", prefs.getInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                        } else {
                            prefs.putInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 1);
                        }
                        prefs.putLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", System.currentTimeMillis());
                        TipParams tipData = new TipParams();
                        tipData.text = Html.fromHtml(getString(R.string.a69));
                        tipData.textColor = getResources().getColor(R.color.j_);
                        tipData.backgroundColor = Color.WHITE;
                        tipData.position = 2;
                        cpuTip = tipLayout.showToolTip(tipData, cpuView);
                        cpuTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                if (cpuTip != null) {
                                    cpuTip.dismiss();
                                    cpuTip = null;
                                }
                            }
                        });
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                dismissTips();
                            }
                        }, 15000);

                        EventTracker.logEventWithParamArray("SmartLock_status_text_viewed", new String[]{"status", "CPU"});
                    }
                }
            }

            // Battery is the last choice and needs no threshold reading here; it starts an
            // asynchronous usage scan, and the tip is shown only if the result is large enough.
            if (!showTip) {
                // The same daily and 6-hour limits as the other tips, checked before the scan so
                // no scan runs when the tip could not be shown.
                if ((!DateUtils.isToday(prefs.getLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L)) || prefs.getInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 0) <= ConfigReader.getInt(2, "Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextTimes"))
                        && currentTime - prefs.getLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L) > ConfigReader.getInt(6, "Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextIntervalTimeHour") * 3600_000) {
                    // The filter is set on the shared usage manager instance before startScan, so
                    // this scan uses that filter.
                    AppUsageManager.InstanceHolder.getInstance().setFilter(AppFilters.buildFullFilter());
                    AppUsageManager.InstanceHolder.getInstance().startScan(new AppUsageManager.AppUsageListener() {
                        @Override
                        public final void onUsageLoaded(List<HSAppUsageInfo> apps) {
                            // The result may arrive after the user has left, so isFinishing is
                            // checked. The tip needs at least 10 apps by default.
                            if (!isFinishing() && apps.size() >= ConfigReader.getInt(10, "Application", "Modules", "SmartLock", "SmartLockBattery", "BatteryBackApps")) {

                                // Counters and timestamps are written only when the tip is
                                // actually shown, so a scan with too few apps does not use up the
                                // daily allowance.
                                if (DateUtils.isToday(prefs.getLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L))) {
                                    prefs.putInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", prefs.getInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                                } else {
                                    prefs.putInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 1);
                                }
                                prefs.putLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", System.currentTimeMillis());
                                prefs.putLong("PREF_KEY_PRE_TIP_TIME", System.currentTimeMillis());
                                TipParams tipData = new TipParams();
                                // The count plus the a66 suffix is substituted for the first %s in
                                // the a65 template and coloured red.
                                String template = getString(R.string.a65);
                                String number = apps.size() + getString(R.string.a66);

                                // The span indexes are taken from the raw template. This matches
                                // the formatted text because formatting leaves everything before
                                // %s unchanged, and the inserted number starts exactly where %s
                                // was.
                                int startIndex = template.indexOf("%s");
                                int endIndex = startIndex + number.length();
                                // The span covers the inserted number, from its start index to its
                                // start plus its length.
                                SpannableString spannable = new SpannableString(String.format(template, number));
                                spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                tipData.text = spannable;
                                tipData.textColor = getResources().getColor(R.color.j_);
                                tipData.backgroundColor = Color.WHITE;
                                tipData.position = 2;
                                batteryTip = tipLayout.showToolTip(tipData, batteryWaveView);
                                batteryTip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        if (batteryTip != null) {
                                            batteryTip.dismiss();
                                            batteryTip = null;
                                        }
                                    }
                                });
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        dismissTips();
                                    }
                                }, 15000);

                                EventTracker.logEventWithParamArray("SmartLock_status_text_viewed", new String[]{"status", "battery"});
                            }
                        }

                        @Override
                        public final void onError(int errorCode, String errorMessage) {
                        }
                    });
                }
            }
        }

        // Icons are refreshed on each start because the Wi-Fi, signal and battery state may have
        // changed while stopped.
        updateWifiIcon();
        updateSignalIcon();
        updateBatteryIcon(BatteryMonitor.getInstance().batteryLevel);

        // R.string.df is the default that stays in place when case 0 does not match.
        int hintTextResId = R.string.df;
        // Each start picks one of two hints with equal odds. Case 0 keeps df unless the language
        // is English and the unit is not metric, in which case it uses a8z; case 1 always uses di.
        switch (new Random().nextInt(2)) {
            case 0:
                if (TextUtils.equals(LocaleUtils.getLanguage(), "en") && !PreferenceSwitchProvider.isTemperatureUnitMetric(this)) {
                    hintTextResId = R.string.a8z;
                }
                break;
            case 1:
            default:
                hintTextResId = R.string.di;
                break;
        }

        hintText.setText(getString(hintTextResId));
        // Start types 0 and 1 are logged as "charging" and any other type as "screenOff".
        // showWallpaperAnimation is never set in this activity, so it logs "NO".
        if (startType != 1 && startType != 0) {
            EventTracker.logEventWithParamArray("SmartLock_Page_Viewed", new String[]{"Type", "screenOff",
                    "ShowWallpaperAnimation", showWallpaperAnimation ? "YES" : "NO",
                    "osversion", "" + Build.VERSION.SDK_INT});
        } else {
            EventTracker.logEventWithParamArray("SmartLock_Page_Viewed", new String[]{"Type", "charging",
                    "ShowWallpaperAnimation", showWallpaperAnimation ? "YES" : "NO",
                    "osversion", "" + Build.VERSION.SDK_INT});
        }
    }

    /**
     * When the Wi-Fi service is available the icon is set to GONE; a null service leaves its
     * visibility unchanged. The Wi-Fi receiver calls this method on every matching broadcast.
     */
    private void updateWifiIcon() {
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            wifiIcon.setVisibility(View.GONE);
        }
    }

    /**
     * dismissTips runs on every stop, so a tip never stays on screen across a stop and start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissTips();

        // The field is cleared after unregistering so the next onStart registers a fresh receiver.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    /**
     * Closes the screen when a call rings or is answered. It holds its activity only between
     * setActivity in onCreate and clearActivity in onDestroy.
     */
    static final class CallStateListener extends PhoneStateListener {

        /**
         * Guarded by this listener's monitor; every read and write goes through a synchronized
         * block or synchronized method.
         */
        private ChargingScreenActivity activity;

        private CallStateListener() {
        }

        /**
         * Only the off-hook and ringing states act; the idle state and any other value fall
         * through the switch with no effect.
         */
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING: {
                    // The activity is checked and finished while the lock is held, so
                    // clearActivity cannot run between the null check and finish().
                    synchronized (this) {
                        if (activity == null) {
                            return;
                        }

                        if (activity.isFinishing()) {
                            return;
                        }

                        // A call is a non-normal exit, and the flag is set before finish() so
                        // onDestroy broadcasts false.
                        activity.exitNormally = false;
                        activity.finish();
                    }
                    break;
                }
            }
        }

        /**
         * Synchronized so the reference written here is the one onCallStateChanged sees under the
         * same lock.
         */
        private synchronized void setActivity(ChargingScreenActivity activity) {
            this.activity = activity;
        }

        /**
         * Clearing the reference lets a callback that arrives after onDestroy see null and return
         * without touching the activity.
         */
        private synchronized void clearActivity() {
            this.activity = null;
        }
    }
}
