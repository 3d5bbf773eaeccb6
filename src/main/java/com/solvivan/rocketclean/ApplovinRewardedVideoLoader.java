/*
 * Preloads one AppLovin rewarded video for the first placement id and reports the result to
 * AdLoadManager. The preloaded video object goes into the ad instance, because that object is what
 * later plays; the BannerAd passed to adReceived is not kept. Failures become SDK errors tagged
 * "ApplovinRewardedVideo".
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of an AppLovin rewarded video for the zone id config names first.
 */
public final class ApplovinRewardedVideoLoader extends AdLoadManager.Loader {
    public ApplovinRewardedVideoLoader(AdContext config) {
        super(config);
    }

    @Override
    protected void startLoad() {
        // Each load creates its own video object, so each instance holds its own preload.
        final RewardedVideoSdkClass video = RewardedVideoSdkClass.create(config.placementIds[0], AppContext.getContext());
        video.preload(new NativeAdSdk.AdLoadListener() {
            @Override
            public void adReceived(BannerAd ad) {
                List<AdInstance> ads = new ArrayList<>();
                ads.add(new ApplovinRewardedAd(config, video));
                notifyLoaded(ads);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                notifyFailed(AdErrors.createSdkErrorByCode("ApplovinRewardedVideo", errorCode));
            }
        });
    }
}
