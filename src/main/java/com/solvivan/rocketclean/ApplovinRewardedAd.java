package com.solvivan.rocketclean;

/**
 * A loaded AppLovin rewarded video: show plays it, and its callbacks report shown, clicked and
 * closed.
 */
public final class ApplovinRewardedAd extends InterstitialAdInstance {
    private RewardedVideoSdkClass video;

    public ApplovinRewardedAd(AdContext config, RewardedVideoSdkClass video) {
        super(config);
        this.video = video;
    }

    /**
     * A video already played fails with code 20 instead.
     */
    @Override
    public void doShow() {
        if (video == null || !video.isAdReadyToDisplay()) {
            notifyError(AdErrors.createErrorByCode(20));
            return;
        }
        video.show(AppContext.getContext(), new NativeAdSdk.AdDisplayListener() {
            @Override
            public void adDisplayed(BannerAd ad) {
                finishAd();
            }

            @Override
            public void adClicked(BannerAd ad) {
                handleClick();
            }

            @Override
            public void adHidden(BannerAd ad) {
                onClose();
            }
        });
    }

    @Override
    public void release() {
        super.release();
        video = null;
    }
}
