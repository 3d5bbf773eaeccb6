/*
 * Static helpers for the finishing page shown after a cleaning module completes. showDonePage
 * preloads native and interstitial ads when ads are not removed. startPromoteActivity2 logs where
 * the user came from, records the module in SessionState, and decides whether ads can be shown: it
 * requires an express ad that already has content or held native ads. The express ad is created
 * once and kept in NativeAdManager.expressAds, and fetched native ads are kept in pendingAds. With
 * ads it starts DonePageActivity2; without them it uses a content launcher if one exists, else
 * DonePageActivity3.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

public final class ResultNotifier {

    /**
     * Check if is small screen.
     */
    public static boolean isSmallScreen() {
        // Compares raw pixels, not dp: a 480 px wide screen counts as small, a 540 px one does
        // not.
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels < 540;
    }

    /**
     * Preload the done page ads unless ads are turned off.
     */
    public static void showDonePage() {
        // Config is loaded before hasRemovedAds is read, the same order used in
        // startPromoteActivity2.
        AdConfig.load();
        if (!AdConfig.hasRemovedAds()) {
            NativeAdManagerWrapper.preload2("Done");
            InterstitialCounter.preload("DonePage");
        }
    }

    /**
     * start promote finishing page
     */
    public static void startPromoteActivity3(final Activity activity, final String moduleName, final String toolbarTitle, final CharSequence labelTitle, final CharSequence labelSubtitle) {
        // Passes 0 as the icon drawable id.
        startPromoteActivity2(activity, moduleName, toolbarTitle, labelTitle, labelSubtitle, 0);
    }

    public static void startPromoteActivity2(final Activity activity, final String moduleName, final String toolbarTitle, final CharSequence labelTitle, final CharSequence labelSubtitle, int iconDrawableId) {
        // Counted on every call, before deciding whether any ad is shown.
        InterstitialCounter.recordChance("DonePage");

        if ("MemoryBoost".equals(moduleName)) {
            MemoryTestGate.saveMemoryTestTopicId("boost_done_viewed");
        }
        if ("JunkClean".equals(moduleName)) {
            MemoryTestGate.saveMemoryTestTopicId("junk_done_viewed");
        }

        RemoteConfig.getBoolean("topic-6zahs2cy3", "whether_new_improver", false);
        if ("BatterySaver".equals(moduleName)) {
            EventTracker2.logTopicEvent("topic-6zahs2cy3", "donepage_started_from_battery");
        }

        // The shared session is marked enabled and records the module that finished.
        SessionState session = SessionState.getInstance();
        session.enabled = true;
        session.source = moduleName;

        String origin = "";
        // origin stays empty when there is no intent and becomes null when the extra is absent;
        // TextUtils calls accept null, and that value is passed on as EXTRA_KEY_ORIGIN.
        Intent data = activity.getIntent();
        if (data != null) {
            origin = data.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(origin)) {
                // Removed after logging so a later call with the same intent does not log it
                // again.
                data.removeExtra("EXTRA_ORIGIN_NAME");
                Analytics.logEvent("DonePage_Origin",
                        "Origin", origin);
            }

            if (TextUtils.equals(origin, "ChargingImprover")) {
                EventTracker2.logTopicEvent("topic-6zahs2cy3", "donepage_started_from_charge_improver");
            }

            TextUtils.equals(origin, "ExternalPush");

            String string = data.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(string)) {
                // Removed after logging so a later call with the same intent does not log it
                // again.
                data.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
                Analytics.logEvent("DonePage_Origin_Push",
                        "Push", string);
            }
        }

        final Intent nextIntent;
        ContentLauncher launcher = null;

        // Stays false when ads are removed; otherwise the content creator holder decides.
        boolean showAds = false;
        AdConfig.load();
        if (!AdConfig.hasRemovedAds()) {
            showAds = ContentCreatorManager.getInstance().contentCreatorHolder.shouldDisplayAd2("Ad");
        }

        if (showAds) {
            NativeAdManagerWrapper.activatePlacement("Done");
            NativeAdManager adManager = NativeAdManager.getInstance();
            // Create the express ad once and let it load in the background
            if (adManager.expressAds.isEmpty()) {
                ExpressAdWrapperView expressAd = new ExpressAdWrapperView(AppContext.getContext(), "DonePageExpress", (byte) 0);
                expressAd.setAutoSwitchAd(0);
                expressAd.setLoadCallback(new DonePageExpressAdCallback(adManager));
                expressAd.loadAd();
                adManager.expressAds.add(expressAd);
            }
            // No express ad content yet, so showing ads depends on native ads being held.
            if (!adManager.expressAds.get(0).hasAd()) {
                // No express ad ready yet, fall back to held native ads
                NativeAdManager nativeAdManager = NativeAdManager.getInstance();
                boolean holdNativeAd;
                // Disabled native ads mean no ads; already pending ads count without fetching;
                // otherwise one fetch decides, and its result must be non-null.
                if (!NativeAdManagerWrapper.isEnabled()) {
                    holdNativeAd = false;
                } else if (!nativeAdManager.pendingAds.isEmpty()) {
                    holdNativeAd = true;
                } else {
                    List<NativeAdWrapper> fetchedAds = NativeAdManagerWrapper.fetchOne2("Done");
                    if (!fetchedAds.isEmpty()) {
                        nativeAdManager.pendingAds.addAll(fetchedAds);
                        Analytics.logEvent("DonePage_NativeAds_Fetched",
                                "AdPlacement", "ManyInOne");
                        Analytics.logEvent("App_ManyInOne_Status",
                                "Content", "DonePage", "Action", "Fetch", "Result", "Success");
                        holdNativeAd = true;
                    } else {
                        Analytics.logEvent("App_ManyInOne_Status",
                                "Content", "DonePage", "Action", "Fetch", "Result", "Fail");
                        holdNativeAd = false;
                    }
                }
                // The final decision: true only with express content or held native ads.
                showAds = holdNativeAd;
            }
        }

        if (showAds) {
            nextIntent = new Intent(activity, DonePageActivity2.class);
            nextIntent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
            nextIntent.putExtra("EXTRA_KEY_ORIGIN", origin);
            nextIntent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
            nextIntent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
            nextIntent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
            nextIntent.putExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
            nextIntent.putExtra("EXTRA_KEY_ICON_DRAWABLE_ID", iconDrawableId);
            // The CPU cooler flag is copied from the current intent, defaulting to false.
            nextIntent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", activity.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));

            activity.startActivity(nextIntent);
            // Passing 0 for both animations turns off the window transition.
            activity.overridePendingTransition(0, 0);
        } else {
            // Without ads, a valid content creator's launcher takes over the finishing page.
            ContentCreator creator = ContentCreatorManager.getInstance().contentCreatorHolder.getValidContent();
            if (creator != null) {
                launcher = creator.getLauncher();
            }

            if (launcher != null) {
                launcher.launch(activity, moduleName, origin, toolbarTitle, labelTitle, labelSubtitle);
            } else {
                // Default finishing page when there is neither an ad nor a launcher.
                nextIntent = new Intent(activity, DonePageActivity3.class);
                nextIntent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
                nextIntent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
                nextIntent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
                nextIntent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
                nextIntent.putExtra("EXTRA_KEY_ORIGIN", origin);
                nextIntent.putExtra("EXTRA_KEY_ICON_DRAWABLE_ID", iconDrawableId);
                nextIntent.putExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
                nextIntent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", activity.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));

                activity.startActivity(nextIntent);
                activity.overridePendingTransition(0, 0);
            }
        }
    }

}
