/*
 * Serves Facebook Audience Network banners, either by a plain placement load or as a bidder. reset
 * runs a bid request and reports its price or error through resultNotifier to the BidListener
 * given in setListener. A successful response is held in bidResponse until doLoad consumes it,
 * finish discards it, or an expiry timer reports it lost. doLoad builds an AdView for the
 * configured size and loads it either from the held bid payload or directly, and adListener turns
 * the outcome into an ad instance or a failure. loadTimeoutTimer first guards the bid request and
 * is then reused as the expiry timer of the held bid.
 */
package net.vallara.ads.adadapter.FacebookBannerAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.solvivan.rocketclean.FacebookBannerAdInstance;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.Bidder;
import com.solvivan.rocketclean.BidListener;
import com.solvivan.rocketclean.CallbackDispatcher;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.ConfigTracker;
import com.solvivan.rocketclean.DelayedTask;
import com.solvivan.rocketclean.AdLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookBannerAdapter extends AdAdapter implements Bidder {

    public FacebookBannerAdapter(Context appContext, AdContext adContext) {
        super(appContext, adContext);
    }
    /**
     * The check depends only on the platform API level; devices below 15 are rejected.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < 15) {
            AdLog.w("Failed to Create Ad, The Android version wasn't supported! Mopub support version is 16");
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {
        // The bid request is reported before validation, so calls that fail the checks below are
        // counted too.
        reportBidRequest();
        // The bid app ID comes from remote config with an empty default. An empty ID or no
        // placement ID gives error 15.
        String bidAppid = ConfigTracker.getString("", "adAdapter", "facebookbidbanner", "appid");
        if (TextUtils.isEmpty(bidAppid) || this.config.placementIds.length <= 0) {
            this.resultNotifier.notifyError(this, AdErrors.createErrorByCode(15));
            return;
        }
        FBAdBidFormat format;
        AdContext.Size size = this.config.getSize();
        // Only 300x250 and 320x50 are accepted. For example, 320x100 fails the first test (width
        // is not 300) and the second (height is not 50), so it gets error 16.
        if (size.width == 300 && size.height == 250) {
            format = FBAdBidFormat.BANNER_HEIGHT_250;
        } else if (size.width != 320 || size.height != 50) {
            this.resultNotifier.notifyError(this, AdErrors.createErrorByCode(16));
            return;
        } else {
            format = FBAdBidFormat.BANNER_HEIGHT_50;
        }
        // Cancels any earlier timer so that a repeated reset does not leave an old timeout firing
        // against the new request.
        if (this.loadTimeoutTimer != null) {
            this.loadTimeoutTimer.cancel();
        }

        this.loadTimeoutTimer = new DelayedTask();
        this.loadTimeoutTimer.schedule(new Runnable() {
            @Override
            public final void run() {
                // Clearing the field before reporting error 19 is the signal the response callback
                // checks in order to drop a late response.
                FacebookBannerAdapter.this.loadTimeoutTimer = null;
                FacebookBannerAdapter.this.resultNotifier.notifyError(FacebookBannerAdapter.this, AdErrors.createErrorByCode(19));
            }
        }, getLoadTimeout());

        FBAdBidRequest request = new FBAdBidRequest(this.appContext, bidAppid, this.config.placementIds[0], format);
        // The no-argument Handler binds to the calling thread's Looper, so reset must run on a
        // Looper thread, and the expiry task runs there.
        final Handler mainHandler = new Handler();
        request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public final void handleBidResponse(FBAdBidResponse response) {
                // The timeout is cancelled first so that it does not report an error after a
                // response has arrived. A response arriving after the timeout fired is ignored.
                if (FacebookBannerAdapter.this.loadTimeoutTimer == null) {
                    return;
                }
                FacebookBannerAdapter.this.loadTimeoutTimer.cancel();
                FacebookBannerAdapter.this.loadTimeoutTimer = null;
                if (response.isSuccess()) {
                    FacebookBannerAdapter.this.bidResponse = response;
                    // After the price is reported, a new DelayedTask takes the timeout's place in
                    // the same field to expire the held bid.
                    FacebookBannerAdapter.this.resultNotifier.notifySuccess(FacebookBannerAdapter.this, FacebookBannerAdapter.this.bidResponse.getPrice());
                    FacebookBannerAdapter.this.loadTimeoutTimer = new DelayedTask();
                    DelayedTask timer = FacebookBannerAdapter.this.loadTimeoutTimer;
                    // Drops an unused bid once it expires
                    Runnable expireTask = new Runnable() {
                        @Override
                        public final void run() {
                            // The null check turns expiry into a no-op once doLoad or finish has
                            // already consumed or discarded the bid.
                            if (FacebookBannerAdapter.this.bidResponse != null) {
                                FacebookBannerAdapter.this.bidResponse.notifyLoss();
                                FacebookBannerAdapter.this.bidResponse = null;
                            }
                        }
                    };
                    Handler handler = mainHandler;
                    // The expiry delay is read from remote config, with 1800000 as the default.
                    timer.schedule(ConfigTracker.getInt(1800000, "adAdapter", "facebookbidbanner", "bidresponseexpiretime"), handler, expireTask);
                } else {
                    // A failed bid is reported with the vendor's error code, and no bid is kept.
                    FacebookBannerAdapter.this.resultNotifier.notifyError(FacebookBannerAdapter.this, AdErrors.createError(FacebookBannerAdapter.this.config.vendor.errorCode, "bid Fail"));
                }
            }
        });
    }

    /*
     * Overrides
     */

    @Override
    public final void initAdapter() {
        this.config.setLoadCap(20);
    }

    @Override
    public final double loadSafely() {
        // Returns the held bid's price, or -1.0 when none is held, for example after expiry or
        // after doLoad consumed it.
        return this.bidResponse == null ? -1.0d : this.bidResponse.getPrice();
    }

    @Override
    public final void finish() {
        super.finish();
        // Destroys only a view not yet handed to an ad instance. onAdLoaded clears adView, so a
        // delivered banner is left alone.
        if (this.adView != null) {
            this.adView.destroy();
            this.adView.setAdListener(null);
            this.adView = null;
        }

        if (this.bidResponse != null) {
            // An unused held bid is reported as lost so it is not left open.
            this.bidResponse.notifyLoss();
            this.bidResponse = null;
        }
    }

    /**
     * Carries bid results only, separate from the notifyLoaded and notifyFailed path used by
     * loads.
     */
    private CallbackDispatcher resultNotifier = new CallbackDispatcher();

    @Override
    public final void setListener(BidListener listener) {
        this.resultNotifier.setListener(listener);
    }

    private AdView adView = null;
    /**
     * A snapshot of config.bidding taken at load time, so onAdLoaded applies the same mode the
     * load used.
     */
    private boolean useBid = false;
    /**
     * Kept after bidResponse is cleared so the loaded instance can still receive the bid's ecpm.
     */
    private double bidPrice;
    private FBAdBidResponse bidResponse;
    private String requestId;

    @Override
    public final void doLoad() {
        if (this.config.placementIds.length <= 0) {
            AdLog.w("FacebookBanner Adapter onLoad() must have PlacementId");
            notifyFailed(AdErrors.createErrorByCode(15));
            return;
        } else if (AdLoadChecker.canLoadAd(this.appContext, this.config.vendor)) {
            AdSize adSize;
            AdContext.Size size = this.config.getSize();
            if (size.width == 300 && size.height == 250) {
                adSize = AdSize.RECTANGLE_HEIGHT_250;
            } else if (size.width != 320 || size.height != 50) {
                notifyFailed(AdErrors.createErrorByCode(16));
                return;
            } else {
                adSize = AdSize.BANNER_HEIGHT_50;
            }
            try {

                this.useBid = this.config.bidding;
                // With bidding and a held bid, the view uses the bid's placement ID; otherwise it
                // uses the first configured ID.
                this.adView = new AdView(this.appContext, this.useBid && this.bidResponse != null ? this.bidResponse.getPlacementId() : this.config.placementIds[0], adSize);
                this.adView.setAdListener(this.adListener);
                reportStart();
                this.requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "FACEBOOKBIDBANNER");
                if (AdLog.isDebug() && this.config.placementIds.length > 1 && !TextUtils.isEmpty(this.config.placementIds[1])) {
                    AdSettings.addTestDevice(this.config.placementIds[1]);
                }
                if (this.useBid) {
                    if(this.bidResponse==null){
                        // In bidding mode without a held bid, the load fails with an SDK error and
                        // nothing is requested.
                        notifyFailed(AdErrors.createSdkError("FacebookBidBanner", "facebook bid response is null"));
                    } else {
                        this.bidPrice = this.bidResponse.getPrice();
                        // The bid is marked won before its payload is loaded. The field is then
                        // cleared, so neither finish nor expiry also reports it lost.
                        this.bidResponse.notifyWin();
                        this.adView.loadAdFromBid(this.bidResponse.getPayload());
                        this.bidResponse = null;
                    }
                } else {
                    this.adView.loadAd();
                }

            } catch (Throwable e) {
                // Any Throwable while creating or loading the view becomes error 9 with the full
                // stack trace.
                notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
            }
        } else {
            notifyFailed(AdErrors.createErrorByCode(14));
        }
    }



    private AdListener adListener = new AdListener() {
        @Override
        public final void onAdClicked(Ad ad) {
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
        }

        @Override
        public final void onError(Ad ad, AdError adError) {
            // Ends this load's trace and reports the SDK's error message as the failure.
            PerformanceTraceManager.endTrace(FacebookBannerAdapter.this.requestId);
            AdLog.e(FacebookBannerAdapter.class.getName(), "adLoader onFailure : " + adError.getErrorMessage());
            FacebookBannerAdapter.this.notifyFailed(AdErrors.createSdkError("Facebook Banner", adError.getErrorMessage()));
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            // A null view, for example after finish, or a null ad gives error 20 instead of an
            // instance.
            if (FacebookBannerAdapter.this.adView == null || ad == null) {
                AdLog.i("FacebookBannerAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                FacebookBannerAdapter.this.notifyFailed(AdErrors.createErrorByCode(20));
                return;
            }
            AdLog.i("FacebookBannerAdapter", "onAdLoaded(), Load Success, Facebook!");
            AdInstance bannerAdapterInstance = new FacebookBannerAdInstance(FacebookBannerAdapter.this.config, FacebookBannerAdapter.this.adView);
            if (FacebookBannerAdapter.this.useBid) {
                // The ecpm is taken from the bid price only in bid mode; a plain load leaves the
                // instance's own value.
                bannerAdapterInstance.ecpm = (float) FacebookBannerAdapter.this.bidPrice;
            }
            List<AdInstance> bannerAdapterInstances = new ArrayList();
            bannerAdapterInstances.add(bannerAdapterInstance);
            // The field is cleared before notifying, so the view now belongs to the instance and
            // finish will not destroy it.
            FacebookBannerAdapter.this.adView = null;
            FacebookBannerAdapter.this.notifyLoaded(bannerAdapterInstances);
        }
    };
}
