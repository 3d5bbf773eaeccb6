/*
 * Base activity for the done page that records analytics and placement counters across its
 * lifecycle. onCreate reads the entrance, origin and label extras, logs start events, and
 * registers a receiver that logs Home presses. The start events include the hours since the
 * previous visit and a one-time first-visit event. onPostCreate bumps two persisted enter counters
 * that placements read to decide when to show. onResume may schedule a translucency switch that
 * onPause cancels, and onDestroy unregisters the receiver. Subclasses supply getContent, which is
 * sent with the start and click events.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

public abstract class DonePageActivity4 extends ToolbarBaseActivity {

    /**
     * Logs only ACTION_CLOSE_SYSTEM_DIALOGS broadcasts whose reason is homekey; other reasons are
     * ignored.
     */
    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        EventTracker.logEvent2("DonePage_SysHome_Clicked");
                    }
                }
            }
        }
    };

    protected String entrance;
    protected String origin;
    protected String toolbarTitle;
    protected CharSequence labelTitle;
    protected CharSequence labelSubtitle;

    /**
     * Created along with the activity, so its runnables run on that thread's looper. It serves
     * only the delayed translucency change.
     */
    private Handler handler = new Handler();

    /**
     * Content name supplied by subclasses and sent as the Content parameter of several events.
     */
    protected abstract String getContent();

    public final void reportFullPageClick() {
        EventTracker.logEventWithParamArray("DoneFullPage_Clicked", new String[]{
                "Entrance", this.entrance,
                "Content", getContent(),
        });
    }

    @Override
    public void onBackPressed() {
        EventTracker.logEvent2("DonePage_SysBack_Clicked");
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entrance = intent.getStringExtra("EXTRA_KEY_MODULE_NAME");
        origin = intent.getStringExtra("EXTRA_KEY_ORIGIN");
        // A missing or empty origin is normalized to an empty string, so events never carry a null
        // origin.
        if (TextUtils.isEmpty(origin)) {
            origin = "";
        }

        toolbarTitle = intent.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE");
        labelTitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        labelSubtitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");

        PageTracker.trackPage("DonePageExpress");

        if ("rocketCleanPro".equals("solviVan")) {
            if ("MemoryBoost".equals(entrance) || "PowerBoost".equals(entrance)) {
                EventTracker2.logTopicEvent("topic-70252putr", "boost_done_page_started");
            }

            if ("NotificationOrganizer".equals(entrance)) {
                EventTracker2.logTopicEvent("topic-70252putr", "noti_done_page_started");
            }
        }

        // Must be read before the new time is saved below, or the gap would always be zero. A
        // value of 0 means there was no earlier visit, so nothing is logged.
        long lastTime = PreferenceStore2.getStore(getApplicationContext(), "optimizer_done_page").getLong("PREF_KEY_LAST_SHOW_DONE_PAGE_TIME", 0);
        if (lastTime > 0) {
            long cur = System.currentTimeMillis();
            // Counts whole hours, truncated: a gap of 50.5 hours gives 50 and logs the 48 bucket,
            // and any gap under 24 hours logs nothing.
            long hours = (cur - lastTime) / (1000 * 60 * 60);
            if (hours >= 24 && hours < 48) {
                EventTracker.logEventWithParamArray("DonePage_Started_LastTime", new String[]{
                        "Hours_LastTime", "24",
                });
            } else if (hours >= 48 && hours < 72) {
                EventTracker.logEventWithParamArray("DonePage_Started_LastTime", new String[]{
                        "Hours_LastTime", "48",
                });
            } else if (hours >= 72 && hours < 96) {
                EventTracker.logEventWithParamArray("DonePage_Started_LastTime", new String[]{
                        "Hours_LastTime", "72",
                });
            } else if (hours >= 96) {
                EventTracker.logEventWithParamArray("DonePage_Started_LastTime", new String[]{
                        "Hours_LastTime", "more",
                });
            }

        }
        PreferenceStore2.getStore(getApplicationContext(), "optimizer_done_page").
                putLong("PREF_KEY_LAST_SHOW_DONE_PAGE_TIME", System.currentTimeMillis());
        EventTracker.logEventWithFlagAndParams("DonePage_Started", true, new String[]{
                "Entrance", this.entrance,
                "Content", getContent(),
                "origin", origin,
                "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()),
        });
        if (TextUtils.equals(origin, "CardList")) {
            EventTracker.logEventWithParamArray("DonePage_Started_FromCardList", new String[]{
                    "Entrance", this.entrance,
                    "Content", getContent(),
                    "origin", origin,
                    "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()),
            });
        }


        // The flag is set before logging, so FirstDonePage_Started fires once for as long as the
        // stored preference survives.
        PreferenceStore2 store = PreferenceStore2.openStore(this, "optimizer_done_page");
        boolean hasShown = store.getBoolean("PREF_KEY_HAS_SHOWN_DONE", false);
        if (!hasShown) {
            store.putBoolean("PREF_KEY_HAS_SHOWN_DONE", true);
            {// Do some statistics
                EventTracker.logEventWithParamArray("FirstDonePage_Started", new String[]{
                        "Content", getContent()
                });
            }
        }

        Analytics.logEvent("DonePage_Started");
        EventTracker2.logEvent("donepage_started");

        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy. Android throws if a receiver that was never
        // registered is unregistered, so the two calls must stay balanced.
        registerReceiver(systemDialogReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(systemDialogReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending translucency runnable, so leaving the page within 5 seconds of a
        // resume cancels it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        {
            // Creates the registry singleton if needed, then bumps the back-to-main placement's
            // enter counter.
            PlacementRegistry.PlacementRegistryHolder.getInstance();
            PreferenceStore2 store = PreferenceStore2.openStore(AppContext.getContext(), "optimizer_done_back_main_placement");
            int count = store.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
            // Pre-increment stores the new count, so the first visit writes 1.
            store.putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", ++count);
        }

        {
            DonePageAlertPlacement.SingletonHolder.getInstance();
            PreferenceStore2 store = PreferenceStore2.openStore(AppContext.getContext(), "optimizer_done_page_alert_placement");
            int count = store.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
            // DonePageAlertPlacement reads this counter to decide whether its conditional alert
            // may show.
            store.putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", ++count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies only to the MemoryBoost entrance on Android O or later. Each resume schedules a
        // fresh call 5 seconds out.
        if (TextUtils.equals(entrance, "MemoryBoost")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ActivityHelper.setTranslucent(true);
                    }
                };

                handler.postDelayed(runnable, 5 * 1000);
            }
        }

    }

}
