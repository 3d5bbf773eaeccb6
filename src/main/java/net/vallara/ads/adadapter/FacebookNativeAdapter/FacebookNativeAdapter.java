/*
 * Wraps the Facebook Audience Network native ad as an adapter that can both bid and load. reset()
 * requests a native-format bid for the first placement id and reports its price or error through
 * the CallbackDispatcher, while loadSafely() exposes the held price. doLoad() builds a NativeAd on
 * a KeyguardAwareContext and either spends the held bid payload or does a plain load, picking the
 * media cache flag from the config options. The listener turns the SDK result into notifyLoaded or
 * notifyFailed. The bidResponse field is shared by bidding, expiry, loading and finish(), each
 * clearing it after reporting on it.
 */
package net.vallara.ads.adadapter.FacebookNativeAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.Bidder;
import com.solvivan.rocketclean.BidListener;
import com.solvivan.rocketclean.CallbackDispatcher;
import com.solvivan.rocketclean.ConfigTracker;
import com.solvivan.rocketclean.DelayedTask;
import com.solvivan.rocketclean.FacebookNativeInstance;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.PerformanceTraceManager;

import java.util.ArrayList;

public class FacebookNativeAdapter extends AdAdapter implements Bidder {

    /**
     * Tag used for the debug logs written by the load listener.
     */
    private String logTag = "AcbLog.FacebookAdapter";

    /**
     * Holds the successful bid between reset() and doLoad(); null makes loadSafely() return -1 and
     * fails a bidding load.
     */
    private FBAdBidResponse bidResponse;
    private CallbackDispatcher dispatcher;
    private String requestId;
    /**
     * Price saved when the bid is spent, since bidResponse is cleared before onAdLoaded runs.
     */
    private double bidPrice;
    /**
     * Refreshed from config.bidding on each doLoad(); tells onAdLoaded whether to set the
     * instance's ecpm from bidPrice.
     */
    private boolean useBid = false;
    private NativeAd nativeAd;
    private NativeAdListener adListener = new NativeAdListener() {
        public final void onAdClicked(Ad ad) {
        }

        public final void onAdLoaded(Ad ad) {
            PerformanceTraceManager.endTrace(requestId);
            if (AdLog.isDebug()) {
                AdLog.d(logTag, "onAdLoaded(), ad = " + ad);
            }
            // Unlike the interstitial adapter, only a null ad is checked; the instance is built
            // from the nativeAd field.
            if (ad == null) {
                AdLog.d(logTag, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                notifyFailed(AdErrors.createErrorByCode(20));
                return;
            }
            AdLog.d(logTag, "onAdLoaded(), Load Success, Facebook!");
            // The instance takes over nativeAd; nulling the field below keeps finish() from
            // destroying an ad already handed out.
            AdInstance facebookNativeInstance = new FacebookNativeInstance(config, nativeAd);
            if (useBid) {
                // For example, a bid price of 1.2 gives an ecpm of 1.2f; plain loads keep the
                // instance's own ecpm.
                facebookNativeInstance.ecpm = (float) bidPrice;
            }
            ArrayList<AdInstance> adInstances = new ArrayList<>();
            adInstances.add(facebookNativeInstance);
            nativeAd = null;
            notifyLoaded(adInstances);
        }

        public final void onError(Ad ad, AdError error) {
            PerformanceTraceManager.endTrace(requestId);
            notifyFailed(AdErrors.createSdkError("Facebook Native", error.getErrorMessage()));
        }

        public final void onMediaDownloaded(Ad ad) {
        }

        public final void onLoggingImpression(Ad ad) {
        }
    };


    public FacebookNativeAdapter(Context context, AdContext config) {
        super(context, config);
        dispatcher = new CallbackDispatcher();
    }


    public static boolean initSDK(Context context) {
        // Returns false below Android API level 15, so no adapter work is attempted there.
        if (Build.VERSION.SDK_INT < 15) {
            AdLog.w("Failed to Create Ad, The Android version wasn't supported! Facebook support version is 15");
            return false;
        }
        return true;
    }


    @Override
    public final void reset() {

        // Runs before the checks below, so it is called even when they fail.
        reportBidRequest();

        String bidAppId = ConfigTracker.getString("", "adAdapter", "facebookbidnative", "appid");

        // An empty config value and an empty placement list both give error 15 to the bid
        // listener, before any timer exists.
        if (TextUtils.isEmpty(bidAppId) || config.placementIds.length <= 0) {
            dispatcher.notifyError(this, AdErrors.createErrorByCode(15));
            return;
        }

        // Stops the earlier timer, whether a timeout or a bid expiry, so it cannot act on this new
        // request.
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
        }
        loadTimeoutTimer = new DelayedTask();
        final Handler mainHander = new Handler();
        // After getLoadTimeout() with no response, the task nulls the timer and reports error 19;
        // handleBidResponse reads that null as timed out.
        loadTimeoutTimer.schedule(new Runnable() {
            @Override
            public void run() {
                loadTimeoutTimer = null;
                dispatcher.notifyError(FacebookNativeAdapter.this, AdErrors.createErrorByCode(19));
            }
        }, getLoadTimeout());

        // The bid is made for the first placement id in native format.
        FBAdBidRequest fbAdBidRequest = new FBAdBidRequest(appContext, bidAppId, config.placementIds[0], FBAdBidFormat.NATIVE);
        fbAdBidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(FBAdBidResponse bidResponse) {

                // The response arrived, so the pending timeout is cancelled. A response arriving
                // after the timeout fired is ignored.
                if (loadTimeoutTimer == null) {
                    return;
                }
                loadTimeoutTimer.cancel();
                loadTimeoutTimer = null;

                // On failure the vendor's error code goes to the listener and no expiry is
                // scheduled, leaving any earlier held response untouched.
                if (bidResponse.isSuccess()) {
                    FacebookNativeAdapter.this.bidResponse = bidResponse;
                    dispatcher.notifySuccess(FacebookNativeAdapter.this, FacebookNativeAdapter.this.bidResponse.getPrice());
                } else {
                    dispatcher.notifyError(FacebookNativeAdapter.this, AdErrors.createError(FacebookNativeAdapter.this.config.vendor.errorCode, "bid Fail"));
                    return;
                }

                // Drop the bid response once it has expired
                loadTimeoutTimer = new DelayedTask();
                // Reuses loadTimeoutTimer for the expiry, with 1800000 as the default delay, run
                // through mainHander; if the response was already spent or released, the task
                // finds null and does nothing.
                loadTimeoutTimer.schedule(ConfigTracker.getInt(1800000, "adAdapter", "facebookbidnative", "bidresponseexpiretime"), mainHander, new Runnable() {
                    @Override
                    public void run() {
                        if (FacebookNativeAdapter.this.bidResponse != null) {
                            FacebookNativeAdapter.this.bidResponse.notifyLoss();
                            FacebookNativeAdapter.this.bidResponse = null;
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void initAdapter() {
        // Only the load cap is configured for this adapter.
        config.setLoadCap(100);
    }

    @Override
    public final double loadSafely() {
        // -1 means no bid is held; the price is read without spending the response.
        if (bidResponse == null) {
            return -1;
        }

        return bidResponse.getPrice();
    }


    @Override
    public final void finish() {
        super.finish();
        // Destroys only an ad still loading; a loaded one now belongs to its
        // FacebookNativeInstance.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // An unspent bid is reported as lost when the adapter finishes.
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
        // Either an empty placement list (error 15) or a refusal by AdLoadChecker (error 14) stops
        // the load before any SDK object is made.
        if (config.placementIds.length > 0) {
            if (!AdLoadChecker.canLoadAd(appContext, config.vendor)) {
                notifyFailed(AdErrors.createErrorByCode(14));
                canRun = false;
            } else {
                canRun = true;
            }
        } else {
            AdLog.w("Facebook Adapter " + "onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
            canRun = false;
        }
        if (!canRun) {
            return;
        }

        try {
            useBid = config.bidding;
            AdAdapter.KeyguardAwareContext context = new AdAdapter.KeyguardAwareContext(appContext);
            // Uses the bid's placement id only when bidding and a response is held; otherwise the
            // first configured id.
            nativeAd = new NativeAd(context, useBid && bidResponse != null ? bidResponse.getPlacementId() : config.placementIds[0]);
            nativeAd.setAdListener(adListener);
            boolean cacheImg = config.options.cacheImage;
            boolean cacheVideo = config.options.cacheVideo;
            reportStart();
            requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "FACEBOOKNATIVE");
            // In debug builds a non-empty second placement id is registered as a test device id.
            if (AdLog.isDebug() && config.placementIds.length > 1 && !TextUtils.isEmpty(config.placementIds[1])) {
                AdSettings.addTestDevice(config.placementIds[1]);
            }
            if (useBid) {
                // Bidding without a held response fails at once rather than falling back to a
                // plain load.
                if (bidResponse == null) {
                    notifyFailed(AdErrors.createSdkError("FacebookBidNative", "facebook bid response is null"));
                } else {
                    bidPrice = bidResponse.getPrice();
                    // Win is reported and the field cleared right after, so the expiry task and
                    // finish() cannot report this response lost too.
                    bidResponse.notifyWin();
                    // Media caching is off only when both image and video caching are off; if
                    // either is on, all media are cached.
                    if (!cacheImg && !cacheVideo) {
                        nativeAd.loadAdFromBid(bidResponse.getPayload(), NativeAdBase.MediaCacheFlag.NONE);
                    } else {
                        nativeAd.loadAdFromBid(bidResponse.getPayload(), NativeAdBase.MediaCacheFlag.ALL);
                    }
                    bidResponse = null;
                }
            } else {
                if (!cacheImg && !cacheVideo) {
                    nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                } else {
                    nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }
            }
        } catch (Throwable e) {
            // Any throwable from building or loading the ad becomes error 9 with the stack trace.
            notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
        }

    }
}
