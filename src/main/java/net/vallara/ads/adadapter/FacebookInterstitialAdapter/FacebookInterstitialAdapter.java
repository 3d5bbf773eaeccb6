/*
 * Wraps the Facebook Audience Network interstitial ad as an adapter that can both bid and load.
 * reset() requests a bid for the first placement id and reports its price or an error through the
 * CallbackDispatcher, and loadSafely() exposes the held price. doLoad() then either spends the
 * held bid response, marking it a win and loading its payload, or does a plain placement load. The
 * listener turns the SDK result into notifyLoaded or notifyFailed. The bidResponse field is shared
 * by bidding, expiry, loading and finish(), and each clears it after reporting on it, so a held
 * response is not reported twice.
 */
package net.vallara.ads.adadapter.FacebookInterstitialAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.Bidder;
import com.solvivan.rocketclean.BidListener;
import com.solvivan.rocketclean.CallbackDispatcher;
import com.solvivan.rocketclean.ConfigTracker;
import com.solvivan.rocketclean.DelayedTask;
import com.solvivan.rocketclean.FacebookInterstitialInstance;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.PerformanceTraceManager;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class FacebookInterstitialAdapter extends AcbInterstitialAdapter implements Bidder {
    /**
     * Holds the successful bid between reset() and doLoad(); null means no usable bid, which makes
     * loadSafely() return -1.
     */
    private FBAdBidResponse bidResponse;
    /**
     * Carries bid results to the BidListener given in setListener(); load results go through
     * notifyLoaded/notifyFailed instead.
     */
    private CallbackDispatcher dispatcher;
    /**
     * Trace id started in doLoad(); both load and error callbacks end it.
     */
    private String requestId;

    /**
     * Copied from config.bidding on each doLoad(); tells onAdLoaded whether to stamp the bid price
     * as the instance's ecpm.
     */
    private boolean useBid;

    private InterstitialAdListener adListener = new InterstitialAdListener() {
        public final void onAdClicked(Ad ad) {
        }

        public final void onAdLoaded(Ad ad) {
            PerformanceTraceManager.endTrace(requestId);
            if (AdLog.isDebug()) {
                AdLog.d("FacebookInterstitialAdapter", "onAdLoaded(), ad = " + ad);
            }
            // Fails with code 20 when the SDK passes no ad or interstitialAd has already been
            // cleared by an earlier success.
            if (ad == null || interstitialAd == null) {
                AdLog.d("FacebookInterstitialAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                notifyFailed(AdErrors.createErrorByCode(20));
                return;
            }
            AdLog.d("FacebookInterstitialAdapter", "onAdLoaded(), Load Success, Facebook!");
            // The new instance takes over interstitialAd; nulling the field below keeps finish()
            // from destroying an ad that has been handed out.
            AdInstance facebookNativeInstance = new FacebookInterstitialInstance(config,interstitialAd);
            if (useBid) {
                // For example, a bid price of 2.5 gives an ecpm of 2.5f; without bidding the
                // instance keeps its own ecpm.
                facebookNativeInstance.ecpm = (float) bidPrice;
            }

            ArrayList<AdInstance> adInstances = new ArrayList<AdInstance>();
            adInstances.add(facebookNativeInstance);
            interstitialAd = null;
            notifyLoaded(adInstances);
        }

        public final void onError(Ad ad, AdError error) {
            //Facebook统计耗时
            PerformanceTraceManager.endTrace(requestId);
            notifyFailed(AdErrors.createSdkError("Facebook Interstitial", error.getErrorMessage()));
        }

        public final void onInterstitialDisplayed(Ad ad) {
        }

        public final void onInterstitialDismissed(Ad ad) {
        }

        public final void onLoggingImpression(Ad ad) {
        }
    };
    private InterstitialAd interstitialAd;
    private double bidPrice;

    public FacebookInterstitialAdapter(Context context, AdContext config) {
        super(context, config);

        dispatcher = new CallbackDispatcher();
    }

    public static boolean initSDK(Context context) {
        // Reports the SDK unusable below Android API level 15.
        if (Build.VERSION.SDK_INT < 15) {//Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
            AdLog.d("FacebookInterstitialAdapter", "create Ad, FACEBOOK, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {

        // Called before any check, so it runs even when the configuration checks below fail.
        reportBidRequest();

        // The bid app id comes from remote config with an empty default, so a missing key falls
        // into the error below.
        String bidAppId = ConfigTracker.getString("", "adAdapter", "facebookbidinterstitial", "appid");

        // A missing app id and an empty placement list both give error 15 to the bid listener, and
        // no timer is started.
        if (TextUtils.isEmpty(bidAppId) || config.placementIds.length <= 0) {
            dispatcher.notifyError(this, AdErrors.createErrorByCode(15));
            return;
        }

        // Cancelling the earlier timer, either a pending timeout or a bid expiry, keeps it from
        // firing into this new request.
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
        }

        loadTimeoutTimer = new DelayedTask();
        final Handler mainHander = new Handler();
        // If no response arrives within getLoadTimeout(), the task clears the timer and reports
        // error 19; the null field then makes handleBidResponse drop the late response.
        loadTimeoutTimer.schedule(new Runnable() {
            @Override
            public void run() {
                loadTimeoutTimer = null;
                dispatcher.notifyError(FacebookInterstitialAdapter.this, AdErrors.createErrorByCode(19));
            }
        }, getLoadTimeout());


        // A bid is only ever requested for the first placement id.
        FBAdBidRequest fbAdBidRequest = new FBAdBidRequest(appContext, bidAppId, config.placementIds[0], FBAdBidFormat.INTERSTITIAL);
        fbAdBidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(FBAdBidResponse bidResponse) {

                // A response arrived, so the pending timeout must not report an error. A
                // response arriving after the timeout fired is ignored.
                if (loadTimeoutTimer == null) {
                    return;
                }
                loadTimeoutTimer.cancel();
                loadTimeoutTimer = null;

                // On failure the vendor's error code is reported and the method returns before
                // scheduling expiry, leaving any earlier held response in place.
                if (bidResponse.isSuccess()) {
                    FacebookInterstitialAdapter.this.bidResponse = bidResponse;
                    dispatcher.notifySuccess(FacebookInterstitialAdapter.this, FacebookInterstitialAdapter.this.bidResponse.getPrice());
                } else {
                    dispatcher.notifyError(FacebookInterstitialAdapter.this, AdErrors.createError(FacebookInterstitialAdapter.this.config.vendor.errorCode, "bid Fail"));
                    return;
                }

                // Drop the bid response once it has expired
                loadTimeoutTimer = new DelayedTask();
                // Reuses loadTimeoutTimer for the expiry, with 1800000 as the default delay;
                // mainHander belongs to the thread that called reset(). If doLoad() or finish()
                // already took the response, the task finds null and does nothing.
                loadTimeoutTimer.schedule(ConfigTracker.getInt(1800000, "adAdapter", "facebookbidinterstitial", "bidresponseexpiretime"), mainHander, new Runnable() {
                    @Override
                    public void run() {
                        if (FacebookInterstitialAdapter.this.bidResponse != null) {
                            FacebookInterstitialAdapter.this.bidResponse.notifyLoss();
                            FacebookInterstitialAdapter.this.bidResponse = null;
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(3600, 100, 5);
    }

    @Override
    public final double loadSafely() {
        // -1 means no bid is held; otherwise the price is returned without spending the response.
        if (bidResponse == null) {
            return -1;
        }

        return bidResponse.getPrice();
    }

    @Override
    public final void finish() {
        super.finish();
        // Only an ad that has not finished loading is destroyed here, because a loaded ad was
        // handed to its instance and the field nulled.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        // A bid that was never used is reported as lost.
        if (bidResponse != null) {
            bidResponse.notifyLoss();
            bidResponse = null;
        }
    }

    @Override
    public final void setListener(BidListener listener) {
        dispatcher.setListener(listener);
    }


    @Override
    public final void doLoad() {
        boolean canRun;
        // Checks the placement list first, then AdLoadChecker; either failure reports through
        // notifyFailed and stops the load.
        if (config.placementIds.length > 0) {
            if (!AdLoadChecker.canLoadAd(appContext, config.vendor)) {
                notifyFailed(AdErrors.createErrorByCode(14));
                canRun = false;
            } else {
                canRun = true;
            }
        } else {//判断该广告位id的数组是否为空
            AdLog.w("Facebook Interstitial Adapter " + "onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
            canRun = false;
        }
        if (!canRun) {
            return;
        }
        try {
            //判断是否使用竞价成功的广告
            useBid = config.bidding;
            // The bid's placement id is used only when bidding with a held response; otherwise the
            // first configured id.
            interstitialAd = new InterstitialAd(appContext, useBid && bidResponse != null ? bidResponse.getPlacementId() : config.placementIds[0]);
            interstitialAd.setAdListener(adListener);
            reportStart();
            requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "FACEBOOKINTERSTITIAL");
            if (useBid) {
                // With bidding on but no held response, the load fails at once instead of falling
                // back to a plain load.
                if (bidResponse == null) {
                    notifyFailed(AdErrors.createSdkError("FacebookBidInterstitial", "facebook bid response is null"));
                } else {
                    bidPrice = bidResponse.getPrice();
                    // The win is reported and the field cleared before the SDK answers, so neither
                    // the expiry task nor finish() can also report this response lost.
                    bidResponse.notifyWin();
                    interstitialAd.loadAdFromBid(bidResponse.getPayload());
                    bidResponse = null;
                }
            } else {
                interstitialAd.loadAd(CacheFlag.ALL);
            }
        } catch (Throwable e) {
            // Any throwable from building or loading the ad becomes error 9 carrying the stack
            // trace.
            notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
        }

    }
}
