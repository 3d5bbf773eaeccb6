/*
 * Handles session-start and attribution broadcasts, delivered in the main process on its
 * background handler thread. On session start it reconciles the stored remove-ads flag and product
 * id with the purchase states from InAppPurchaseManager, logs a renewal failure when the
 * remembered product is no longer verified, logs app-open events and schedules
 * SessionDelayRunnable. On an attribution result it maps the configured user level onto a numeric
 * Autopilot user property and logs the attribution fields. SESSION_END is in the registered filter
 * but matches neither branch, so it does nothing.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class SessionReceiver extends BroadcastReceiver {
    final RocketCleanApplication app;

    SessionReceiver(RocketCleanApplication app) {
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Index of the matched user level; -1 means no listed level, and then no user property is
        // set.
        int i = -1;
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            AdConfig adConfig = AdConfig.getInstance();
            PreferenceStore2 iapPrefs = PreferenceStore2.openPrefs(AppContext.getContext(), "optimizer_iap");
            // Entered only when none of the eight products is VERIFIED. For example, a VERIFIED
            // monthly product skips this block and reaches the else-if below.
            if (PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_ANNUAL)
                    && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_QUARTERLY)
                    && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY)
                    && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY_FREE)
                    && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_OFFER)
                    && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_PROMO)
                    && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_BUNDLE)
                    && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_LIFETIME)) {
                // Nothing verified: clear the flag only when every product is known to be unpurchased
                if (PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_ANNUAL)
                        && PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_QUARTERLY)
                        && PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY)
                        && PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY_FREE)
                        && PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_OFFER)
                        && PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_PROMO)
                        && PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_BUNDLE)
                        && PurchaseTask.PurchaseStatus.NONE == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_LIFETIME)
                        && iapPrefs.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                    iapPrefs.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
                    iapPrefs.remove("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
                }
            } else if (!iapPrefs.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                iapPrefs.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", true);
                iapPrefs.remove("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
            }

            // The purchase-state runnable runs on AdConfig's own handler, not on this receiver's
            // thread.
            adConfig.handler.post(new AdConfig.PurchaseStateRunnable(adConfig));
            // An empty string means no product was remembered; the else branch then records the
            // first VERIFIED product in the order lifetime, annual, quarterly, monthly,
            // monthly-free.
            String productId = PreferenceStore2.openPrefs(AppContext.getContext(), "optimizer_iap").getString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", "");
            if (productId.length() > 0) {
                // Only the remembered product is checked. For example, a stored annual id whose
                // state is no longer VERIFIED logs RemoveAds_Renew_Failed with PurchaseType
                // Annual, while stored offer, promo or bundle ids log nothing.
                if (productId.equals(AdConfig.PRODUCT_ID_LIFETIME) && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_LIFETIME)) {
                    EventTracker.logEventWithParamArray("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Lifetime"});
                } else if (productId.equals(AdConfig.PRODUCT_ID_ANNUAL) && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_ANNUAL)) {
                    EventTracker.logEventWithParamArray("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Annual"});
                } else if (productId.equals(AdConfig.PRODUCT_ID_QUARTERLY) && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_QUARTERLY)) {
                    EventTracker.logEventWithParamArray("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Quarterly"});
                } else if (productId.equals(AdConfig.PRODUCT_ID_MONTHLY) && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY)) {
                    EventTracker.logEventWithParamArray("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Monthly"});
                } else if (productId.equals(AdConfig.PRODUCT_ID_MONTHLY_FREE) && PurchaseTask.PurchaseStatus.VERIFIED != InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY_FREE)) {
                    EventTracker.logEventWithParamArray("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "MonthlyFree"});
                }
            } else {
                if (PurchaseTask.PurchaseStatus.VERIFIED == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_LIFETIME)) {
                    PreferenceStore2.openPrefs(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", AdConfig.PRODUCT_ID_LIFETIME);
                } else if (PurchaseTask.PurchaseStatus.VERIFIED == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_ANNUAL)) {
                    PreferenceStore2.openPrefs(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", AdConfig.PRODUCT_ID_ANNUAL);
                } else if (PurchaseTask.PurchaseStatus.VERIFIED == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_QUARTERLY)) {
                    PreferenceStore2.openPrefs(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", AdConfig.PRODUCT_ID_QUARTERLY);
                } else if (PurchaseTask.PurchaseStatus.VERIFIED == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY)) {
                    PreferenceStore2.openPrefs(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", AdConfig.PRODUCT_ID_MONTHLY);
                } else if (PurchaseTask.PurchaseStatus.VERIFIED == InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_MONTHLY_FREE)) {
                    PreferenceStore2.openPrefs(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", AdConfig.PRODUCT_ID_MONTHLY_FREE);
                    // Only the monthly-free path also calls onMonthlyFreeVerified, and only on the
                    // session that first records that id, since later sessions find a remembered
                    // id and take the branch above.
                    AdConfig.onMonthlyFreeVerified();
                }
            }
            // After the open events, a Handler created on this receiver's thread (the main
            // process's background HandlerThread) posts SessionDelayRunnable 10000 ms later.
            EventTracker.logEventWithFlag("App_Started", true);
            Analytics.logEvent("App_Opened");
            EventTracker.logFirebaseEvent("App_Opened");
            (new Handler()).postDelayed(new SessionDelayRunnable(this), 10000L);
        } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
            // Logs the raw UserLevel with the default Unknown, then reads it again with the
            // default 0 for the mapping below.
            EventTracker.logEventWithParamArray("UserLevel", new String[]{"Name", ConfigReader.getString("Unknown", new String[]{"Application", "UserLevel"})});
            Object ret = ConfigReader.getString("0", new String[]{"Application", "UserLevel"});
            // Maps the level strings 1, 3, 4, 5 and 8 to indexes 0 to 4, which the next switch
            // turns back into the same numbers as doubles; for example, "4" gives i = 2 and
            // user_level 4.0. Any other string, including the default "0", leaves i at -1 and sets
            // nothing.
            switch ((String) ret) {
                case "1":
                    i = 0;
                    break;
                case "3":
                    i = 1;
                    break;
                case "4":
                    i = 2;
                    break;
                case "5":
                    i = 3;
                    break;
                case "8":
                    i = 4;
                    break;
            }
            switch (i) {
                case 0:
                    AutopilotConfig.setUserProperty("user_level", 1.0D);
                    break;
                case 1:
                    AutopilotConfig.setUserProperty("user_level", 3.0D);
                    break;
                case 2:
                    AutopilotConfig.setUserProperty("user_level", 4.0D);
                    break;
                case 3:
                    AutopilotConfig.setUserProperty("user_level", 5.0D);
                    break;
                case 4:
                    AutopilotConfig.setUserProperty("user_level", 8.0D);
                    break;
            }
            AttributionHolder.AttributionResult attributionResult = (AttributionHolder.getResult());
            // Nothing is logged when no attribution result is held.
            if (attributionResult != null) {
                String status;
                // Types other than NON_ORGANIC and ORGANIC report af_status as unknown.
                switch (attributionResult.type) {
                    case AttributionHolder.AttributionType.NON_ORGANIC:
                        status = "non-organic";
                        break;
                    case AttributionHolder.AttributionType.ORGANIC:
                        status = "organic";
                        break;
                    default:
                        status = "unknown";
                        break;
                }

                Map<String, String> params = new HashMap<>();
                params.put("af_status", status);

                // Optional fields are added only when non-empty, and TextUtils.isEmpty treats null
                // and "" alike; an organic result with no source, campaign or agency sends only
                // af_status.
                String mediaSource = attributionResult.mediaSource;
                if (!TextUtils.isEmpty(mediaSource)) {
                    params.put("media_source", mediaSource);
                }
                String campaignId = attributionResult.campaignId;
                if (!TextUtils.isEmpty(campaignId)) {
                    params.put("campaign_id", campaignId);
                }
                String campaign = attributionResult.campaign;
                if (!TextUtils.isEmpty(campaign)) {
                    params.put("campaign", campaign);
                }
                String agency = attributionResult.agency;
                if (!TextUtils.isEmpty(agency)) {
                    params.put("agency", agency);
                }
                EventTracker.logEventWithParams("App_Media_Source", params);
            }
        }
    }
}
