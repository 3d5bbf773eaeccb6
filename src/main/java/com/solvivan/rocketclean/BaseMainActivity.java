/*
 * Base for the main screen: it wires content observers to the onContentReady and onLoadFinished
 * hooks, finishes itself when the close URI changes, and on a launcher start may show a launch
 * placement card picked by a persisted launch counter. handleExternalIntent routes intents that
 * carry EXTRA_KEY_FUNCTION_NAME_JUMP_TO: it records external notification clicks, switches
 * viewPager pages and opens the matching feature, sometimes by way of an interstitial.
 * onBackPressed may be taken over by a back placement card that is rate-limited by a stored
 * timestamp. The shared handler carries closeObserver callbacks and refreshRunnable posts, and
 * onPause and onDestroy clear it.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bridazo.test.view.ScrollableViewPager;

import java.util.ArrayList;

/**
 * Lint suppression for an activity class that has no manifest entry of its own, which fits this
 * abstract base.
 */
@SuppressLint("Registered")
public abstract class BaseMainActivity extends ToolbarBaseActivity {

    /**
     * Key of the intent extra that handleExternalIntent reads; its value is matched against the
     * EXTRA_VALUE_* constants in that method's switch.
     */
    public static final String EXTRA_KEY_FUNCTION_NAME_JUMP_TO = "EXTRA_KEY_FUNCTION_NAME_JUMP_TO";
    public static final String EXTRA_VALUE_JUNK = "EXTRA_VALUE_JUNK";
    public static final String EXTRA_VALUE_MEMORY = "EXTRA_VALUE_MEMORY";
    public static final String EXTRA_VALUE_CPU = "EXTRA_VALUE_CPU";
    public static final String EXTRA_VALUE_BATTERY_SAVE = "EXTRA_VALUE_BATTERY_SAVE";
    public static final String EXTRA_VALUE_SECURITY = "EXTRA_VALUE_SECURITY";
    public static final String EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL = "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL";
    public static final String EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD = "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD";
    public static final String EXTRA_VALUE_DONE_PAGE = "EXTRA_VALUE_DONE_PAGE";

    public static final String EXTRA_VALUE_INTRUDER_SELFIE = "EXTRA_VALUE_INTRUDER_SELFIE";
    public static final String EXTRA_VALUE_APP_LOCK = "EXTRA_VALUE_APP_LOCK";
    public static final String EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME = "EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME";
    public static final String EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR = "EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR";
    public static final String EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME = "EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME";
    public static final String EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE = "EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE";
    public static final String EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE = "EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE";
    public static final String EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE = "EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE";
    public static final String INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION = "INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION";
    public static final String EXTRA_RECOMMEND_LOCK_APP_LIST = "EXTRA_RECOMMEND_LOCK_APP_LIST";
    /**
     * Unlike the other EXTRA_VALUE_* constants, its value differs from its name, so a sender must
     * put this exact string as the jump key for the recommend-lock case to match.
     */
    public static final String EXTRA_VALUE_RECOMMEND_LOCK_APP = "NotifyRecommendProtectedApp";
    /**
     * handleExternalIntent does nothing unless this is set, and its jump cases select page 0 or
     * page 1, so subclasses must assign it with at least two pages before intents are routed.
     */
    public ScrollableViewPager viewPager;
    public Fragment[] fragments;
    /**
     * Dereferenced without a null check by refreshPagesIfReady and by both organizer jump cases,
     * so it must be set before those run.
     */
    protected ToolsFragment pagerController;
    /**
     * Cleared when the observer manager reports a reset; while false, refreshPagesIfReady asks
     * pagerController for its tip.
     */
    protected boolean contentLoaded;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; closeObserver
     * delivers its onChange through it and onPause and onDestroy empty it.
     */
    protected final Handler handler = new Handler();
    /**
     * True only between onResume and the next onCreate or onNewIntent, both of which clear it
     * before any intent is handled.
     */
    protected boolean isResumed;
    /**
     * Lets code post refreshContent on the handler; a pending post is dropped by onPause or
     * onDestroy.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            refreshContent();
        }
    };
    /**
     * Only ever set to true in this class, by the organizer and app-lock jumps when the remote
     * flag is on.
     */
    protected boolean showHomeRedDot = false;
    /**
     * The manager's callbacks feed the two hooks below: a notification calls onContentReady, and a
     * reset clears contentLoaded before calling onLoadFinished; the requery argument is not used.
     */
    private final ObserverManager observerManager = new ObserverManager(this, new ObserverManager.Callback() {
        @Override
        public final void onObserverNotified() {
            BaseMainActivity.this.onContentReady();
        }

        @Override
        public final void onObserverReset(int requery) {
            contentLoaded = false;
            onLoadFinished();
        }
    });
    /**
     * Any change at the close URI, or below it since it is registered for descendants, finishes
     * the activity; onChange arrives through the shared handler.
     */
    private final ContentObserver closeObserver = new ContentObserver(handler) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            finish();
        }
    };

    static {
        // Runs once when the class is initialized, before any instance of this activity or a
        // subclass exists.
        AppBootstrap.ensureInitialized();
    }

    @Override
    public void finish() {
        // Whatever these placement lookups return, control always reaches super.finish(), so
        // finishing is never held back here.
        PlacementHolder launcherPlacementHolder = PlacementHolder.Holder.getInstance();
        PlacementContent unconditionalContent = launcherPlacementHolder.contents.getUnconditionalContent();
        if (unconditionalContent != null) {
        } else if (AdSwitch.Holder.getInstance().isEnabled()) {
            PlacementContent normalContent = launcherPlacementHolder.contents.getNormalContent();
            if (normalContent != null) {
            }
        }
        super.finish();
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean backPlacementSatisfied;

        super.onCreate(savedInstanceState);
        isResumed = false;
        // Started before the close observer is registered; its two observers are released by hand
        // in onDestroy.
        observerManager.start(null);
        getContentResolver().registerContentObserver(
                Uri.parse("content://com.solvivan.rocketclean.main/close"), true, closeObserver);
        // Only for a launcher-category start after the splash first-entry flag has been cleared;
        // the flag defaults to true, so a store that has never been written skips all launch
        // placement logic.
        if (!PreferenceStore2.get(this, "rocket_clean_splash").getBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", true) && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            RuleRegistry.Holder.getInstance();
            PreferenceStore2 appLaunchPlacementPref = PreferenceStore2.get(AppContext.getContext(), "optimizer_app_launch_full_placement");
            // The launch counter is bumped on every qualifying start and persisted, so it counts
            // across process restarts.
            int appLaunchCount = appLaunchPlacementPref.getInt("PREF_KEY_APP_LAUNCH_COUNT", 0);
            appLaunchPlacementPref.putInt("PREF_KEY_APP_LAUNCH_COUNT", appLaunchCount + 1);
            RuleRegistry launcherRegistry = RuleRegistry.Holder.getInstance();
            // The count is read back from the store; a value of 1, the first counted launch, shows
            // no placement at all.
            if (PreferenceStore2.get(AppContext.getContext(), "optimizer_app_launch_full_placement").getInt("PREF_KEY_APP_LAUNCH_COUNT", 0) != 1) {
                // An unconditional card takes priority and is shown without the AdSwitch check.
                RuleListener unconditionalCard = launcherRegistry.rules.getUnconditionalContent();
                if (unconditionalCard != null) {
                    unconditionalCard.onRuleReady(this);
                } else if (AdSwitch.Holder.getInstance().isEnabled()) {
                    int as = PreferenceStore2.get(AppContext.getContext(), "optimizer_app_launch_full_placement").getInt("PREF_KEY_APP_LAUNCH_COUNT", 0);
                    // Remote config values with defaults of 20 for the tolerance and 3 for the
                    // initial launch count.
                    int tolerance = ConfigReader.getInt(20, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Tolerance"});
                    int initialValue = ConfigReader.getInt(3, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "InitialValue"});
                    // With tolerance above 1, launches matching initialValue plus a multiple of
                    // tolerance qualify: with the defaults, counts 3, 23 and 43 pass, and 10 fails
                    // since 7 % 20 is 7. Tolerance 1 accepts every count from initialValue on, and
                    // tolerance 0 or less only the exact count. The modulo is evaluated only when
                    // tolerance is above 1, so it never divides by zero.
                    if (((tolerance > 0) && ((tolerance == 1) ? (as >= initialValue) : (((as - initialValue) % tolerance) == 0) && (as >= initialValue))
                            || ((tolerance <= 0) && (as == initialValue)))) {
                        backPlacementSatisfied = true;
                    } else {
                        backPlacementSatisfied = false;
                    }
                    if (!backPlacementSatisfied) {
                    }
                    if (backPlacementSatisfied) {
                        // recordShown is reported only when a normal card actually exists and has
                        // been given this activity.
                        RuleListener normalCard = launcherRegistry.rules.getNormalContent();
                        if (normalCard != null) {
                            normalCard.onRuleReady(this);
                            AdSwitch.Holder.getInstance().recordShown();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items and does not call super; returning true still lets the menu be shown.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both manager observers are unregistered through the manager's own context and then
        // nulled, so a second pass over this code unregisters nothing twice.
        if (observerManager.primaryObserver != null) {
            observerManager.context.getContentResolver().unregisterContentObserver(observerManager.primaryObserver);
            observerManager.primaryObserver = null;
        }
        if (observerManager.secondaryObserver != null) {
            observerManager.context.getContentResolver().unregisterContentObserver(observerManager.secondaryObserver);
            observerManager.secondaryObserver = null;
        }
        getContentResolver().unregisterContentObserver(closeObserver);
        // Drops any pending refreshRunnable and other posts so nothing runs on the handler after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hook run after an observer reset, once contentLoaded has been cleared; empty by default.
     */
    protected void onLoadFinished() {
    }

    /**
     * Hook run when the observer manager reports a change; empty by default.
     */
    protected void onContentReady() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared before the new intent is routed, so any code run during routing sees the
        // activity as not resumed.
        isResumed = false;
        handleExternalIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending handler work, refreshRunnable posts included, is discarded when the activity
        // leaves the foreground.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and above the status bar is made translucent and given a fixed alpha; below
        // that the theme's colors stand.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
        }
    }

    protected void onSelectedChanged(boolean isSelected) {

    }
    /**
     * Subclass refresh work, run when refreshRunnable executes.
     */
    protected abstract void refreshContent();

    /**
     * Despite its name it refreshes no pages: only while contentLoaded is false does it ask
     * pagerController to show its tip.
     */
    public final void refreshPagesIfReady() {
        if (!contentLoaded) {
            pagerController.tryToShowTip();
        }
    }

    /**
     * A placement card that is shown consumes the back press, so the activity stays open and only
     * a later press with no card shown reaches super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        boolean consumed = false;
        MainBackPlacementHolder mainBackLauncherPlacementHolder = MainBackPlacementHolder.Holder.getInstance();
        EventTracker.logEvent("MainPage_Back_Clicked");
        // An unconditional card is shown on every back press that finds one, with no interval,
        // holder-flag or AdSwitch check.
        CardRule unconditionalCard = mainBackLauncherPlacementHolder.contents.getUnconditionalContent();
        if (unconditionalCard != null) {
            unconditionalCard.show(this);
            mainBackLauncherPlacementHolder.hasShownContent = true;
            MainBackPlacementHolder.onContentShown();
            consumed = true;
        } else {
            PreferenceStore2 mMainBackPlacementPref = PreferenceStore2.get(AppContext.getContext(), "optimizer_main_back_launcher_placement");
            // Defaults to 0 when never stored, so the first check always passes the time test.
            long lastShowMainBackPlacementTime = mMainBackPlacementPref.getLong("PREF_KEY_LAST_SHOW_PLACEMENT_TIME", 0L);

            // Minimum time between two shows of the back placement, configured in minutes
            long mainBackInterval = (long) (ConfigReader.getFloat(60.0F, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "TimeIntervalInMins"}) * 60.0F * 1000.0F);
            // The normal card needs all three: strictly more elapsed time than the interval
            // (3,600,000 ms with the default of 60 minutes), no earlier show recorded on the
            // holder, and ads enabled.
            if ((System.currentTimeMillis() - lastShowMainBackPlacementTime > mainBackInterval) &&
                    (!mainBackLauncherPlacementHolder.hasShownContent) && AdSwitch.Holder.getInstance().isEnabled()) {
                CardRule normalCard = mainBackLauncherPlacementHolder.contents.getNormalContent();
                if (normalCard != null) {
                    normalCard.show(this);
                    MainBackPlacementHolder.onContentShown();
                    mainBackLauncherPlacementHolder.hasShownContent = true;
                    consumed = true;
                }
            }
        }

        if (!consumed) {
            super.onBackPressed();
        }
    }

    /**
     * Returns false only for a non-empty jump key that no case matches; a splash redirect, a null
     * intent, an unset viewPager or an empty key all return true.
     */
    protected final boolean handleExternalIntent(Intent intent) {
        PreferenceStore2 pref = PreferenceStore2.get(this, "rocket_clean_splash");
        // While the first-entry flag is still true, the activity hands over to the splash screen
        // with no transition animation and finishes itself instead of routing the intent.
        if (pref.getBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", true)) {
            if (!"rocketCleanPro".equals("solviVan")) {
                Intent splash = new Intent(this, SplashActivity.class);
                startActivity(splash);
                overridePendingTransition(0, 0);
                finish();
            }
        } else if (intent != null) {
            if (viewPager != null) {
                String jumpKey = intent.getStringExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO);
                // A null or empty jump key leaves the intent unhandled; the key is cleared after a
                // successful jump, so re-handling the same intent stops here.
                if (!TextUtils.isEmpty(jumpKey)) {
                    String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
                    String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");
                    boolean isFromExternalNotification = intent.getBooleanExtra(INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION, false);
                    // A click is recorded only for intents flagged as external notifications that
                    // carry both a placement and a content name.
                    if (isFromExternalNotification && !TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                        ExternalNotificationInfo info = new ExternalNotificationInfo(placementName, contentName);
                        if (!(TextUtils.isEmpty(info.placementName) || TextUtils.isEmpty(info.contentName))) {
                            PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), "optimizer_" + info.placementName + "_ClickRateMap");
                            // Per-content click counter in a store named after the placement; the
                            // stored default is 1, so the first recorded click writes 2.
                            store.putInt(info.contentName + "_Click", store.getInt(info.contentName + "_Click", 1) + 1);
                        }
                        // The organizer specific period jump is not stamped as the latest external
                        // click.
                        if (!jumpKey.equals(BaseMainActivity.EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD)) {
                            ActionLogger.log(1);
                            long currentTime = System.currentTimeMillis();
                            PreferenceStore2.open(AppContext.getContext(), "optimizer_external_control_multi_process").putLong("PREF_KEY_ANYONE_LAST_CLICK_TIME", currentTime);
                        }
                        EventTracker.logEventWithParams("External_Content_Clicked", new String[]{"Placement_Content", placementName + "_" + contentName, "Placement_Content_Controller", placementName + "_" + contentName + "_Notification"});
                        EventTracker2.logTopicEvent("topic-1521537475018-75", "notification_click");
                        EventTracker2.logEvent("external_content_clicked");
                        // Removing these extras means a later pass over the same Intent object
                        // does not record the click again.
                        intent.removeExtra(INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION);
                        intent.removeExtra("EXTRA_PLACEMENT_NAME");
                        intent.removeExtra("EXTRA_CONTENT_NAME");
                    }
                    // At least 1,200,000 ms, or 20 minutes, must have passed since the last
                    // external interstitial; a missing timestamp reads as 0 and passes.
                    boolean lastShowExternalInterstitialAdTimeSatisfied = System.currentTimeMillis() - PreferenceStore2.get(this, "PREF_FILE_MAIN_PAGE").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L) > 1200000L;
                    // The interstitial route needs the elapsed-time rule, an external-notification
                    // origin and the remote flag all at once.
                    boolean showExternalInterstitialAd = lastShowExternalInterstitialAdTimeSatisfied && isFromExternalNotification && AutopilotConfig.getBoolean("topic-1539424884581-749", "with_interstitial", false);
                    // May be null; each cancel below checks it first.
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    switch (jumpKey) {
                        // The first five feature cases share one shape: preload the Splash
                        // interstitial, log a view when the ad route is allowed, then either stamp
                        // the time and open FunctionJumpDefaultActivity with the same jump key
                        // when an interstitial is available, or open the feature directly.
                        case BaseMainActivity.EXTRA_VALUE_JUNK:
                            InterstitialCounter.preload("Splash");
                            viewPager.setCurrentItem(0);
                            if (showExternalInterstitialAd) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "junk"});
                                EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_fetched");
                            }
                            if (showExternalInterstitialAd && InterstitialCounter.getAvailableCount("Splash") > 0) {
                                // The timestamp is written only when the interstitial route is
                                // taken, so the 20-minute window counts from an actual hand-off.
                                PreferenceStore2.get(this, "PREF_FILE_MAIN_PAGE").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                Intent InterstitialIntent = new Intent(this, FunctionJumpDefaultActivity.class);
                                InterstitialIntent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, BaseMainActivity.EXTRA_VALUE_JUNK);
                                startActivity(InterstitialIntent);
                            } else {
                                NotificationIntents.openJunkScanTarget(this);
                            }
                            break;
                        case BaseMainActivity.EXTRA_VALUE_MEMORY:
                            InterstitialCounter.preload("Splash");
                            // Unlike the other feature cases, memory also triggers the done page
                            // before switching to page 0.
                            ResultNotifier.showDonePage();
                            viewPager.setCurrentItem(0);
                            if (showExternalInterstitialAd) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "Boost"});
                                EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_fetched");
                            }
                            if (showExternalInterstitialAd && InterstitialCounter.getAvailableCount("Splash") > 0) {
                                PreferenceStore2.get(this, "PREF_FILE_MAIN_PAGE").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                Intent InterstitialIntent = new Intent(this, FunctionJumpDefaultActivity.class);
                                InterstitialIntent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, BaseMainActivity.EXTRA_VALUE_MEMORY);
                                startActivity(InterstitialIntent);
                            } else {
                                NotificationIntents.openBoostTarget(this);
                            }
                            break;
                        case BaseMainActivity.EXTRA_VALUE_CPU:
                            InterstitialCounter.preload("Splash");
                            viewPager.setCurrentItem(0);
                            if (showExternalInterstitialAd) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "Cpu"});
                                EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_fetched");
                            }
                            if (showExternalInterstitialAd && InterstitialCounter.getAvailableCount("Splash") > 0) {
                                PreferenceStore2.get(this, "PREF_FILE_MAIN_PAGE").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                Intent InterstitialIntent = new Intent(this, FunctionJumpDefaultActivity.class);
                                InterstitialIntent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, BaseMainActivity.EXTRA_VALUE_CPU);
                                startActivity(InterstitialIntent);
                            } else {
                                NotificationIntents.openPowerTarget(this);
                            }
                            break;
                        // Battery save is the only feature case that leaves the current page
                        // unchanged.
                        case BaseMainActivity.EXTRA_VALUE_BATTERY_SAVE:
                            InterstitialCounter.preload("Splash");
                            if (showExternalInterstitialAd) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "Battery"});
                                EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_fetched");
                            }
                            if (showExternalInterstitialAd && InterstitialCounter.getAvailableCount("Splash") > 0) {
                                PreferenceStore2.get(this, "PREF_FILE_MAIN_PAGE").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                Intent InterstitialIntent = new Intent(this, FunctionJumpDefaultActivity.class);
                                InterstitialIntent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, BaseMainActivity.EXTRA_VALUE_BATTERY_SAVE);
                                startActivity(InterstitialIntent);
                            } else {
                                NotificationIntents.openScanNotificationTarget(this);
                            }
                            break;
                        case BaseMainActivity.EXTRA_VALUE_SECURITY:
                            InterstitialCounter.preload("Splash");
                            viewPager.setCurrentItem(0);
                            // Three notifications are cancelled before the security scan is
                            // opened.
                            if (manager != null) {
                                manager.cancel(803012);
                                manager.cancel(803014);
                                manager.cancel(803013);
                            }
                            if (showExternalInterstitialAd) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "Security"});
                                EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_fetched");
                            }
                            if (showExternalInterstitialAd && InterstitialCounter.getAvailableCount("Splash") > 0) {
                                PreferenceStore2.get(this, "PREF_FILE_MAIN_PAGE").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                Intent InterstitialIntent = new Intent(this, FunctionJumpDefaultActivity.class);
                                InterstitialIntent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, BaseMainActivity.EXTRA_VALUE_SECURITY);
                                startActivity(InterstitialIntent);
                            } else {
                                NotificationIntents.openVirusScanTarget(this);
                            }
                            break;
                        case BaseMainActivity.EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL:
                            // A promote origin opens the organizer detail directly, skipping the
                            // page switch, tip reset, red dot and interstitial logic.
                            if (intent.getBooleanExtra("EXTRA_FROM_NOTI_PROMOTE", false)) {
                                Intent notifyManagerIntent = new Intent(this, NotificationOrganizerDetailActivity.class);
                                notifyManagerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(notifyManagerIntent);
                            } else {
                                InterstitialCounter.preload("Splash");
                                viewPager.setCurrentItem(1);
                                if (AutopilotConfig.getBoolean("topic-1538193146400-720", "with_home_icon_reddot", false)) {
                                    showHomeRedDot = true;
                                }
                                pagerController.resetTipState();
                                if (showExternalInterstitialAd) {
                                    EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "notiorganizer"});
                                    EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_fetched");
                                }
                                if (showExternalInterstitialAd && InterstitialCounter.getAvailableCount("Splash") > 0) {
                                    PreferenceStore2.get(this, "PREF_FILE_MAIN_PAGE").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent InterstitialIntent = new Intent(this, FunctionJumpDefaultActivity.class);
                                    InterstitialIntent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, BaseMainActivity.EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL);
                                    // Only the origin name is forwarded on the interstitial route;
                                    // the notification-bar flag is passed just on the direct route
                                    // below.
                                    InterstitialIntent.putExtra(EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME, intent.getStringExtra(EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME));
                                    startActivity(InterstitialIntent);
                                } else {
                                    Intent notifyManagerIntent = new Intent(this, NotificationOrganizerDetailActivity.class);
                                    notifyManagerIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                                            intent.getStringExtra(EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME));
                                    notifyManagerIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK",
                                            intent.getBooleanExtra(EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR, false));
                                    // Clear-top with single-top reuses an existing detail activity
                                    // instead of stacking a new one.
                                    notifyManagerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(notifyManagerIntent);
                                }
                                // Logged on both the interstitial and direct routes of the
                                // non-promote path.
                                EventTracker2.logTopicEvent("topic-1534927260486-605", "noti_push_clicked");
                            }
                            break;
                        case BaseMainActivity.EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD:
                            viewPager.setCurrentItem(1);
                            if (AutopilotConfig.getBoolean("topic-1538193146400-720", "with_home_icon_reddot", false)) {
                                showHomeRedDot = true;
                            }
                            pagerController.resetTipState();
                            // No interstitial is considered here; the specific period screen opens
                            // after the organizer page is selected and its tip state reset.
                            OrganizerSpecificPeriodLauncher.launch(this);
                            if (manager != null) {
                                manager.cancel(803021);
                            }
                            break;
                        case BaseMainActivity.EXTRA_VALUE_INTRUDER_SELFIE:
                            Intent intruderSelifeIntent = new Intent(this, AppLockIntroActivity.class);
                            startActivity(intruderSelifeIntent);
                            break;
                        case BaseMainActivity.EXTRA_VALUE_APP_LOCK:
                            viewPager.setCurrentItem(1);
                            if (AutopilotConfig.getBoolean("topic-1538193146400-720", "with_home_icon_reddot", false)) {
                                showHomeRedDot = true;
                            }
                            if (manager != null) {
                                manager.cancel(803010);
                            }
                            final boolean isUserPresentAppLockAlert = "EXTRA_ORIGIN_EXTERNAL_APP_LOCK_USER_PRESENT_CONTENT".equals(
                                    getIntent().getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
                            // With app lock enabled and no restriction, the app named by the
                            // package and label extras is added to the locked set and a toast
                            // confirms it; if either extra is empty nothing happens.
                            if (AppLockPrefs.isAppLockEnabled() && !SystemStateChecker.isRestricted()) {
                                final String packageName = getIntent().getStringExtra("EXTRA_PACKAGE_NAME");
                                final String appLabel = getIntent().getStringExtra("EXTRA_APP_LABEL");
                                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appLabel)) {
                                    AppLockPrefs.addLockedApp(packageName);
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.a7w, appLabel), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Enabled but restricted opens the app lock home; not enabled
                                // opens the guide, tagged with an entrance value chosen by the
                                // external-notification flag.
                                if (AppLockPrefs.isAppLockEnabled()) {
                                    startActivity(new Intent(this, AppLockHomeActivity.class));
                                } else {
                                    Intent appLockIntent = new Intent(this, AppLockGuideActivity.class);
                                    if (isFromExternalNotification) {
                                        appLockIntent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_EXTERNAL_NOTIFICATION");
                                    } else {
                                        appLockIntent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SIDE_BAR");
                                    }
                                    startActivity(appLockIntent);
                                }
                            }
                            break;
                        case BaseMainActivity.EXTRA_VALUE_DONE_PAGE:
                            // The four done-page extras are passed on as read, null when absent.
                            ResultNotifier.startPromoteActivity3(this,
                                    intent.getStringExtra(EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME),
                                    intent.getStringExtra(EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE),
                                    intent.getCharSequenceExtra(EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE),
                                    intent.getCharSequenceExtra(EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE));
                            break;
                        case BaseMainActivity.EXTRA_VALUE_RECOMMEND_LOCK_APP:
                            ArrayList<String> recommendLockAppList = intent.getStringArrayListExtra(EXTRA_RECOMMEND_LOCK_APP_LIST);
                            // Nothing is started when the list extra is missing.
                            if (recommendLockAppList != null) {
                                Intent recommendLockIntent = new Intent(this, RecommendLockAppActivity.class);
                                recommendLockIntent.putStringArrayListExtra(EXTRA_RECOMMEND_LOCK_APP_LIST,
                                        intent.getStringArrayListExtra(EXTRA_RECOMMEND_LOCK_APP_LIST));
                                startActivity(recommendLockIntent);
                            }
                            break;
                        default:
                            // Returning here skips the jump-key reset, so an unmatched key stays
                            // on the intent.
                            return false;
                    }
                    // Blanking the jump key keeps this intent from triggering the same jump if it
                    // is handled again.
                    intent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, "");
                }
            }
        }
        return true;
    }
}
