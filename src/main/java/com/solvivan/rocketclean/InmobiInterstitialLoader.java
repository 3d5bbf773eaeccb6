/*
 * Loads one InMobi interstitial for the first placement id in config. A success is wrapped in an
 * InmobiInterstitialAd and handed on as a one-item list through notifyLoaded. A bad id or an SDK
 * failure goes to notifyFailed.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of an InMobi interstitial for the placement id config names first.
 */
public final class InmobiInterstitialLoader extends AdLoadManager.Loader {
    public InmobiInterstitialLoader(AdContext config) {
        super(config);
    }

    @Override
    protected void startLoad() {
        long placementId;
        try {
            // " 1234 " trims and parses to 1234. A null or empty id array, a null id or
            // non-numeric text throws here and fails the load with code 15.
            placementId = Long.parseLong(config.placementIds[0].trim());
        } catch (RuntimeException e) {
            notifyFailed(AdErrors.createErrorByCode(15));
            return;
        }
        // The result listener is passed at construction, so it is in place before load runs.
        InmobiInterstitial interstitial = new InmobiInterstitial(AppContext.getContext(), placementId, new InmobiInterstitial.Listener() {
            @Override
            public void onAdLoadSucceeded(InmobiInterstitial ad) {
                List<AdInstance> ads = new ArrayList<>();
                ads.add(new InmobiInterstitialAd(config, ad));
                notifyLoaded(ads);
            }

            @Override
            public void onAdLoadFailed(InmobiInterstitial ad, NativeError status) {
                notifyFailed(AdErrors.createSdkErrorByCode("InmobiInterstitial", status.code));
            }
        });
        interstitial.load();
    }
}
