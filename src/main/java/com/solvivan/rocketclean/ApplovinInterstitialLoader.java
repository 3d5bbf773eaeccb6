/*
 * Runs one interstitial request through the AppLovin ad service and reports the result to
 * AdLoadManager. A received ad is wrapped in a one-item list together with the same service, so
 * the instance can show it later. A failure becomes an SDK error tagged "ApplovinInterstitial"
 * that carries the SDK's code.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of an AppLovin interstitial for the zone id config names first.
 */
public final class ApplovinInterstitialLoader extends AdLoadManager.Loader {
    public ApplovinInterstitialLoader(AdContext config) {
        super(config);
    }

    @Override
    protected void startLoad() {
        final NativeAdSdk.AdService service = NativeAdSdk.getInstance(AppContext.getContext()).getAdService();
        // Only the first placement id is used; an empty array fails here.
        service.loadNextAdForZoneId(config.placementIds[0], new NativeAdSdk.AdLoadListener() {
            @Override
            public void adReceived(BannerAd ad) {
                List<AdInstance> ads = new ArrayList<>();
                ads.add(new ApplovinInterstitialAd(config, service, ad));
                notifyLoaded(ads);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                notifyFailed(AdErrors.createSdkErrorByCode("ApplovinInterstitial", errorCode));
            }
        });
    }
}
