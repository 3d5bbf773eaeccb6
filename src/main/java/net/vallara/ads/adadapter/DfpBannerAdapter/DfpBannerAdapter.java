/*
 * Loads one banner through the AdmobAdView wrapper for the first configured placement and reports
 * it to the express base adapter as a single AdmobBannerPresenter. doLoad takes one of four paths:
 * fail when there is no placement, forward to the first child adapter in ads, fail when
 * AdLoadChecker rejects the vendor, or build and request a view on the AppExecutors handler. The
 * adView field is shared by that load runnable, the listener callbacks and finish(), and each of
 * them touches it from a runnable posted to that same handler.
 */
package net.vallara.ads.adadapter.DfpBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdDisplayHelper;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdSize2;
import com.solvivan.rocketclean.AdmobAdView;
import com.solvivan.rocketclean.AdmobBannerPresenter;
import com.solvivan.rocketclean.AdmobListener;
import com.solvivan.rocketclean.AdmobMediationBridge;
import com.solvivan.rocketclean.AdmobRequest;
import com.solvivan.rocketclean.ErrorReporter;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.AdSdk;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class DfpBannerAdapter extends AcbExpressAdapter {
    static final int INTERVAL_PER_LOAD = 3600;
    static final int MAX_LOAD = 100;
    private static final String LOG_TAG = DfpBannerAdapter.class.getSimpleName();
    private static boolean sdkReady = false;
    /**
     * Trace handle from startTrace in the load runnable; both listener callbacks end the trace
     * with it.
     */
    String requestId;
    /**
     * Child adapters; when non-empty, doLoad forwards to the first one instead of loading its own
     * view, and finish() finishes every one.
     */
    public List<AdAdapter> ads = new ArrayList<AdAdapter>();
    /**
     * Banner view in flight: set in the load runnable, and cleared either when a loaded ad is
     * handed to its presenter or when finish() destroys it.
     */
    AdmobAdView adView;
    public DfpBannerAdapter(Context appContext, AdContext adContext) {
        super(appContext, adContext);
        AdDisplayHelper.initialize(appContext, adContext, this);

    }

    /**
     * Reports whether the wrapped ad classes can be linked: reading the AdmobAdView and
     * AdmobMediationBridge class names throws NoClassDefFoundError when they are missing, which is
     * reported and leaves the result false. Below API 14 it only logs and returns false.
     */
    public static boolean initSDK(Context appContext) {
        boolean admobExist = false;
        if (Build.VERSION.SDK_INT < 14) {
            AdLog.e("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
        } else if (!sdkReady || !AdDisplayHelper.restrictedDevice || Build.VERSION.SDK_INT < 24) {
            try {
                String name = AdmobAdView.class.getName();
                name = AdmobMediationBridge.class.getName();
                admobExist = true;
            } catch (NoClassDefFoundError e) {
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable ignored) {
                }
            }
        }
        return admobExist;
    }

    /**
     * Uses the same AppExecutors handler that the load and teardown runnables are posted to.
     */
    public static void initializeSDK(Application appContext, final Runnable callback) {
        AdDisplayHelper.initialize(appContext, callback, AppExecutors.instance.get().handler);
    }
    // =============
    // AcbAdapter
    // =============

    public final boolean hasAds() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    public void initAdapter() {
        config.setTimeouts(INTERVAL_PER_LOAD, MAX_LOAD, 5);
    }

    @Override
    public final void finish() {
        for (int i = 0; i < ads.size(); i++ ){
            AdAdapter ad = ads.get(i);
            ad.finish();
        }
        // Teardown is posted, not run inline, so it runs on the handler that owns adView;
        // super.finish() therefore returns before the view is destroyed.
        AppExecutors.instance.get().handler.post(new Runnable() {
            @Override
            public final void run() {
                if (null != adView) {
                    // A null field here means the view was already handed to a presenter, so only
                    // a view still in flight is destroyed and detached.
                    adView.delegate.destroy();
                    adView.setAdListener(null);
                    adView = null;
                }
            }
        });
        super.finish();
    }

    public final void onLoadFailed(AdError3 error) {
        notifyFailed(error);
    }

    public final void onAdsLoaded(List<AdInstance> instances) {
        notifyLoaded(instances);
    }

    @Override
    protected boolean canLoad() {
        return AdDisplayHelper.isReady();
    }

    @Override
    public final void doLoad() {
        // An empty placementIds array fails with code 15 first, since placementIds[0] is used as
        // the ad unit id below.
        if (config.placementIds.length <= 0) {
            AdLog.d(DfpBannerAdapter.class.getName(), getClass().getSimpleName() + " Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
        } else if (hasAds()) {
            if (ads.size() > 0) {
                AdAdapter ad = this.ads.get(0);
                ad.setWaterfallId(waterfallId);
                ad.load();
            } else {
                notifyFailed(AdErrors.createErrorByCode(17));
            }
        } else if (! AdLoadChecker.canLoadAd(appContext, config.vendor)) {
            notifyFailed(AdErrors.createErrorByCode(14));
        } else {
            // View creation, listener wiring and the request all run on the handler, and any
            // Throwable thrown there becomes error code 9 carrying the throwable's text.
            AppExecutors.instance.get().handler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        adView = new AdmobAdView(appContext);
                        adView.setAdUnitId(config.placementIds[0]);
                        // Width and height from config.getSize() are copied into a single AdSize2.
                        adView.setAdSizes(new AdSize2(config.getSize().width, config.getSize().height));
                        adView.setAdListener(new AdmobListener() {
                            @Override
                            public final void onAdFailedToLoad(final int error) {
                                super.onAdFailedToLoad(error);
                                // Both callbacks end the trace started just before loadAd, then
                                // re-post so that notifyFailed and notifyLoaded run on the
                                // handler.
                                PerformanceTraceManager.endTrace(requestId);
                                AppExecutors.instance.get().handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        notifyFailed(AdErrors.createSdkErrorByCode("Dfp Banner", error));
                                    }
                                });
                            }

                            @Override
                            public final void onAdLoaded() {
                                super.onAdLoaded();
                                PerformanceTraceManager.endTrace(requestId);
                                AppExecutors.instance.get().handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // adView is null here when finish() ran after the request
                                        // started; that case is reported as a failure with code 0
                                        // instead of a loaded ad.
                                        if (adView != null) {
                                            List<AdInstance> adInstances = new ArrayList<AdInstance>();
                                            AdmobBannerPresenter admobBannerPresenter = new AdmobBannerPresenter(config, adView);
                                            adInstances.add(admobBannerPresenter);
                                            // Nulling the field hands the view to the presenter,
                                            // so a later finish() does not destroy a view that the
                                            // presenter now holds.
                                            adView = null;
                                            notifyLoaded(adInstances);
                                        } else {
                                            notifyFailed(AdErrors.createError(0, "Already cancelled, PublisherAdView is null"));
                                        }
                                    }
                                });
                            }
                        });
                        final AdmobRequest.Builder builder = new AdmobRequest.Builder();
                        // Without GDPR consent, the AdMob network extra npa=1 asks for
                        // non-personalized ads.
                        if (!AdSdk.SdkInstanceHolder.getInstance().isGdprConsent()) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        if (!TextUtils.isEmpty(config.contentUrl)) {
                            builder.setContentUrl(config.contentUrl);
                        }
                        // Only in debug builds is a second placement id read as a test device id,
                        // and it is added alongside a fixed one.
                        if (AdLog.isDebug() && config.placementIds.length > 1) {
                            String testDevice = config.placementIds[1]; // to enable test ad on admob
                            if (!TextUtils.isEmpty(testDevice)) {
                                builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(testDevice);
                            }
                        }
                        // The report and trace start come right before loadAd, so the trace covers
                        // only the SDK request.
                        reportStart();
                        requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "DFPBANNER");
                        adView.delegate.loadAd(builder.build().internalRequest);
                    }catch (Throwable t) {
                        notifyFailed(AdErrors.createError(9, t.toString()));
                    }
                }
            });
        }
    }
}
