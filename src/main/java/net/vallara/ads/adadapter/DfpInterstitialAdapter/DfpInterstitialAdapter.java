/*
 * Loads one ad through the AdmobRewardedAd wrapper for the first configured placement and reports
 * it to the interstitial base adapter inside a RewardedAdPresenter. doLoad either fails without a
 * placement, forwards to the first child adapter in ads, fails when AdLoadChecker rejects the
 * vendor, or creates and requests the ad on the AppExecutors handler. The interstitialAd field is
 * shared by that load runnable, the listener callbacks and finish(), and all of them reach it
 * through runnables posted to the same handler.
 */
package net.vallara.ads.adadapter.DfpInterstitialAdapter;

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
import com.solvivan.rocketclean.AdmobListener;
import com.solvivan.rocketclean.AdmobRequest;
import com.solvivan.rocketclean.AdmobRewardedAd;
import com.solvivan.rocketclean.ErrorReporter;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.AdSdk;
import com.solvivan.rocketclean.RewardedAdPresenter;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class DfpInterstitialAdapter extends AcbInterstitialAdapter {
    static final int INTERVAL_PER_LOAD = 3600;
    static final int MAX_LOAD = 100;
    private static final String LOG_TAG = DfpInterstitialAdapter.class.getSimpleName();
    private static boolean sdkReady = false;
    /**
     * Trace handle shared between the load runnable that starts it and the callbacks that end it.
     */
    String requestId;
    /**
     * Child adapters; when non-empty, doLoad forwards to the first one and finish() finishes every
     * one.
     */
    public List<AdAdapter> ads = new ArrayList<AdAdapter>();
    /**
     * Ad object being loaded; cleared on hand-off to the presenter or by finish().
     */
    AdmobRewardedAd interstitialAd;

    public DfpInterstitialAdapter(Context appContext, AdContext adContext) {
        super(appContext, adContext);

        AdDisplayHelper.initialize(appContext, adContext, this);
    }

    /**
     * Same probe as the banner adapter, but over AdmobRewardedAd and AdmobRequest, and it catches
     * any Error, not only NoClassDefFoundError; a caught error is reported and leaves the result
     * false.
     */
    public static boolean initSDK(Context appContext) {
        boolean admobExist = false;
        if (Build.VERSION.SDK_INT < 14) {
            AdLog.e("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
        } else if (!sdkReady || !AdDisplayHelper.restrictedDevice || Build.VERSION.SDK_INT < 24) {
            try {
                final String name = AdmobRewardedAd.class.getName();
                final String name1 = AdmobRequest.class.getName();
                admobExist = true;
            } catch (Error e) {
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable ignored) {
                }
            }
        }

        return admobExist;
    }

    public static void initializeSDK(Application appContext, final Runnable callback) {
        // Uses the same handler that the load, callback and teardown runnables are posted to.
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
        // Unlike the banner adapter there is no destroy call; the posted runnable only detaches
        // the listener set in doLoad and drops the reference.
        AppExecutors.instance.get().handler.post(new Runnable() {
            @Override
            public final void run() {
                if (null != interstitialAd) {
                    interstitialAd.setAdListener(null);
                    interstitialAd = null;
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
        // An empty placementIds array fails with code 15 before any other check.
        if (config.placementIds.length <= 0) {
            AdLog.d(LOG_TAG, getClass().getSimpleName() + " Adapter onLoad() must have plamentId");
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
            // Unlike the banner path, only the request step below sits inside a try, so a failure
            // while creating the ad or wiring the listener is not turned into code 9.
            AppExecutors.instance.get().handler.post(new Runnable() {
                @Override
                public final void run() {
                    interstitialAd = new AdmobRewardedAd(appContext);
                    // The ad unit id is set on the delegate directly; placementIds[0] exists here
                    // because the empty case already failed.
                    interstitialAd.delegate.setAdUnitId(config.placementIds[0]);
                    interstitialAd.setAdListener(new AdmobListener() {
                        @Override
                        public final void onAdFailedToLoad(final int error) {
                            super.onAdFailedToLoad(error);
                            // Ends the trace, then re-posts so the failure is reported on the
                            // handler.
                            PerformanceTraceManager.endTrace(requestId);
                            AppExecutors.instance.get().handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // Errors are labelled with config.vendor.name rather than a
                                    // fixed string.
                                    notifyFailed(AdErrors.createSdkErrorByCode(config.vendor.name, error));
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
                                    // A null field means finish() ran after the request started,
                                    // so a code 0 failure is reported instead.
                                    if (interstitialAd != null) {
                                        List<AdInstance> adInstances = new ArrayList<AdInstance>();
                                        RewardedAdPresenter admobBannerPresenter = new RewardedAdPresenter(config, interstitialAd);
                                        adInstances.add(admobBannerPresenter);
                                        // Detaching the listener and nulling the field leave the
                                        // ad to the presenter, so a later finish() does not touch
                                        // it.
                                        interstitialAd.setAdListener(null);
                                        interstitialAd = null;
                                        notifyLoaded(adInstances);
                                    } else {
                                        notifyFailed(AdErrors.createError(0, "publisherInterstitialAd is null"));
                                    }
                                }
                            });
                        }
                    });
                    // Create an ad request.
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
                    // In debug builds only, a non-empty second placement id is added as a test
                    // device next to a fixed one.
                    if (AdLog.isDebug() && config.placementIds.length > 1) {
                        String testDevice = config.placementIds[1]; // to enable test ad on admob
                        if (!TextUtils.isEmpty(testDevice)) {
                            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(testDevice);
                        }
                    }
                    // Start loading the ad.
                    try {
                        // The trace starts just before loadAd so it spans only the SDK request.
                        reportStart();
                        requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "DFPINTERSTITIAL");
                        interstitialAd.delegate.loadAd(builder.build().internalRequest);
                    } catch (Exception | Error e) {
                        notifyFailed(AdErrors.createError(9, e.toString()));
                    }
                }
            });
        }
    }


}
