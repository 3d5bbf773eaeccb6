/*
 * Routes a launch intent that names a feature to that feature's screen, optionally showing an
 * interstitial ad first. onCreate reads the function-name extra; for an accepted value it takes
 * the first ad from the "Splash" pool, attaches a listener that logs display and click analytics
 * and opens the feature when the ad closes, then schedules the show on a handler. The shared
 * pendingShow field lets onStart restart the 500 ms wait and onStop cancel it, so the show is only
 * attempted while the activity is started. openFunction does the routing and finishes the activity
 * whenever a route exists.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.util.List;

@SuppressLint("Registered")
public class FunctionJumpActivity extends ToolbarBaseActivity {
    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, the main
     * thread, so the delayed show runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only between scheduling and running; run() clears it so a later onStart cannot post
     * the same show a second time.
     */
    private Runnable pendingShow;
    @Override
    protected final int getActivityThemeResId() {
        return R.style.g4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent skips everything, including stripping the extra below.
        final Intent intent = getIntent();
        if (intent != null) {
            final String functionName = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
            // Thirteen accepted values; "literal".equals(null) is false, so a missing extra or any
            // other string skips the ad and routing and the activity does nothing further.
            if ("EXTRA_VALUE_CLEAN_WHATS_APP".equals(functionName) || "EXTRA_VALUE_CLIPBOARD_MANAGER".equals(functionName) ||
                    "EXTRA_VALUE_MEMORY".equals(functionName) ||  "EXTRA_VALUE_JUNK".equals(functionName) || "EXTRA_VALUE_CPU".equals(functionName)
                    || "EXTRA_VALUE_BATTERY_SAVE".equals(functionName) ||  "EXTRA_VALUE_BIG_FILES".equals(functionName) || "EXTRA_VALUE_APP_MANAGER".equals(functionName) ||
                    "EXTRA_VALUE_DATA_THIEVES".equals(functionName) || "EXTRA_VALUE_DUPLICATE_PHOTOS".equals(functionName) || "EXTRA_VALUE_FILE_SCAN".equals(functionName) ||
                    "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL".equals(functionName) || "EXTRA_VALUE_SECURITY".equals(functionName)) {
                // Only the first fetched item is used; an empty list falls through to opening the
                // feature directly with no ad.
                InterstitialCounter.preload("Splash");
                List<InterstitialAdItem> interstitialAds = InterstitialCounter.fetch("Splash");
                if (!interstitialAds.isEmpty()) {
                    final InterstitialAdItem interstitial = interstitialAds.get(0);
                    try {
                        // The listener is attached before the show is scheduled, so callbacks are
                        // in place when show() runs; a RemoteException here is only printed and
                        // scheduling still continues.
                        interstitial.setListener(new InterstitialAdItem.InterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                // The ad is released before routing; for routed values
                                // openFunction then finishes this activity, so closing the ad
                                // leads straight to the feature.
                                interstitial.release();
                                openFunction(functionName);
                            }

                            @Override
                            public void onAdDisplayed() {
                                // JUNK has no case here, so for it only the shared event below is
                                // logged; WhatsApp, notification organizer and clipboard also log
                                // a topic event.
                                switch (functionName) {
                                    case "EXTRA_VALUE_CLEAN_WHATS_APP":
                                        EventTracker2.logTopicEvent("topic-1534927260486-605", "whatsapp_interstitial_viewed");
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "whatsapp"});
                                         break;
                                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                        EventTracker2.logTopicEvent("topic-1534927260486-605", "notification_interstitial_viewed");
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "notiorganizer"});
                                        break;
                                    case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                        EventTracker2.logTopicEvent("topic-1534927260486-605", "clipboard_interstitial_viewed");
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "clipboard"});
                                        break;
                                    case "EXTRA_VALUE_MEMORY":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "Boost"});
                                        break;
                                    case "EXTRA_VALUE_CPU":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "Cpu"});
                                        break;
                                    case "EXTRA_VALUE_BATTERY_SAVE":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "Battery"});
                                        break;
                                    case "EXTRA_VALUE_BIG_FILES":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "BigFile"});
                                        break;
                                    case "EXTRA_VALUE_APP_MANAGER":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "AppManager"});
                                        break;
                                    case "EXTRA_VALUE_DATA_THIEVES":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "DateThieves"});
                                        break;
                                    case "EXTRA_VALUE_DUPLICATE_PHOTOS":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "PhotoManager"});
                                        break;
                                    case "EXTRA_VALUE_FILE_SCAN":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "FileScan"});
                                        break;
                                    case "EXTRA_VALUE_SECURITY":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "Security"});
                                        break;
                                }
                                // Logged for every accepted function after its per-function event,
                                // if any.
                                EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_viewed");
                            }

                            @Override
                            public void onAdClicked() {
                                // Labels mirror the display events, except the notification
                                // organizer is reported as "noticenter" here versus
                                // "notiorganizer" on display.
                                switch (functionName) {
                                    case "EXTRA_VALUE_CLEAN_WHATS_APP":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "whatsapp"});
                                        break;
                                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "noticenter"});
                                        break;
                                    case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "clipboard"});
                                        break;
                                    case "EXTRA_VALUE_MEMORY":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "Boost"});
                                        break;
                                    case "EXTRA_VALUE_CPU":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "Cpu"});
                                        break;
                                    case "EXTRA_VALUE_BATTERY_SAVE":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "Battery"});
                                        break;
                                    case "EXTRA_VALUE_BIG_FILES":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "BigFile"});
                                        break;
                                    case "EXTRA_VALUE_APP_MANAGER":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "AppManager"});
                                        break;
                                    case "EXTRA_VALUE_DATA_THIEVES":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "DateThieves"});
                                        break;
                                    case "EXTRA_VALUE_DUPLICATE_PHOTOS":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "PhotoManager"});
                                        break;
                                    case "EXTRA_VALUE_FILE_SCAN":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "FileScan"});
                                        break;
                                    case "EXTRA_VALUE_SECURITY":
                                        EventTracker.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "Security"});
                                        break;
                                }
                                // Shared click event, logged for every accepted function after the
                                // per-function one.
                                EventTracker2.logTopicEvent("topic-1539424884581-749", "interstitial_clicked");
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Example: onCreate posts at t=0, onStart then removes and reposts, so show()
                    // fires 500 ms after onStart; if the activity stops at t=300 the post is
                    // cancelled, and the next onStart starts a fresh 500 ms wait.
                    pendingShow = new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before showing so onStart treats the show as done even if
                            // show() throws.
                            pendingShow = null;
                            try {
                                interstitial.show();
                            } catch (RemoteException e) {
                                // If the ad cannot be shown, the user is sent to the feature
                                // instead of being left on this screen.
                                e.printStackTrace();
                                openFunction(functionName);
                            }
                        }
                    };
                    handler.postDelayed(pendingShow, 500);
                } else {
                    // No ad ready, so routing happens immediately inside onCreate.
                    openFunction(functionName);
                }
            }
            // Strips the key from this activity's intent so later getIntent() readers no longer
            // see it; the origin-name extra read in openFunction uses a different key and stays
            // available.
            intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so the first 500 ms delay effectively begins here rather than
        // at the post in onCreate.
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            handler.postDelayed(pendingShow, 500);
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending show while not visible; pendingShow stays set so onStart can re-arm
        // it.
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
        }
        super.onStop();
    }

    /**
     * Returns true and finishes this activity when the name maps to a target; names without a
     * case, such as WhatsApp, clipboard or big files, return false and leave the activity running.
     * A null name would throw from the String switch, but callers here pass only values already
     * matched.
     */
    protected boolean openFunction(String functionName) {
        boolean opened = true;
        switch (functionName) {
            case "EXTRA_VALUE_MEMORY":
                NotificationIntents.openBoostTarget(this);
                break;
            case "EXTRA_VALUE_JUNK":
                NotificationIntents.openJunkScanTarget(this);
                break;
            case "EXTRA_VALUE_CPU":
                NotificationIntents.openPowerTarget(this);
                break;
            case "EXTRA_VALUE_BATTERY_SAVE":
                NotificationIntents.openScanNotificationTarget(this);
                break;
            case "EXTRA_VALUE_SECURITY":
                NotificationIntents.openVirusScanTarget(this);
                break;
            case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                // The detail screen is flagged as started from a notification click and receives
                // the origin name copied from this activity's intent, which is null when that
                // extra is absent.
                Intent toIntent = new Intent(this, NotificationOrganizerDetailActivity.class);
                toIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                String oraginName = getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME");
                toIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", oraginName);
                startActivity(toIntent);
                break;
            default:
                opened = false;
                break;
        }
        if (opened) {
            finish();
            // Passing 0, 0 after finish suppresses the exit animation so the hand-off to the
            // target screen shows no transition.
            overridePendingTransition(0, 0);
        }
        return opened;
    }
}
