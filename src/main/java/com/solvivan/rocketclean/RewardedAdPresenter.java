/*
 * Shows an AdMob rewarded ad through the interstitial base class. The listener is attached only
 * when doShow runs. It maps clicks and leaving the app to handleClick, opening to notifyShown,
 * impressions to trackImpression, and closing to onClose followed by dropping the ad. release
 * detaches the listener and clears the reference before calling the base release.
 */
package com.solvivan.rocketclean;

public class RewardedAdPresenter extends InterstitialAdInstance {
    private static final String TAG = RewardedAdPresenter.class.getSimpleName();
    private AdmobRewardedAd rewardedAd;

    public RewardedAdPresenter(AdContext adContext, AdmobRewardedAd acbAdmobRewardedAd) {
        super(adContext);
        this.rewardedAd = acbAdmobRewardedAd;
    }

    @Override
    public final void doShow() {
        try {
            // No loaded check is made before showing. Anything thrown here, including calling on a
            // null rewardedAd after a close or release, is reported and swallowed.
            this.rewardedAd.setAdListener(new AdmobListener() {
                @Override
                public final void onAdClicked() {
                    super.onAdClicked();
                    RewardedAdPresenter.this.handleClick();
                    AdLog.i(RewardedAdPresenter.TAG, "Ad Clicked");
                }

                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    RewardedAdPresenter.this.onClose();
                    AdLog.i(RewardedAdPresenter.TAG, "Ad Closed");
                    // Closing ends this presenter's use of the ad: the listener is removed and the
                    // field cleared, so a later doShow ends in the catch below.
                    if (RewardedAdPresenter.this.rewardedAd != null) {
                        RewardedAdPresenter.this.rewardedAd.setAdListener(null);
                        RewardedAdPresenter.this.rewardedAd = null;
                    }
                }

                @Override
                public final void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public final void onAdImpression() {
                    RewardedAdPresenter.this.trackImpression();
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    RewardedAdPresenter.this.handleClick();
                    AdLog.i(RewardedAdPresenter.TAG, "Ad Clicked onAdLeftApplication");
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                    AdLog.i(RewardedAdPresenter.TAG, "Ad Display");
                    RewardedAdPresenter.this.notifyShown();
                }
            });
            AdDisplayHelper.onShow(describe());
            this.rewardedAd.ad.show();
        } catch (Throwable th) {
            try {
                ErrorReporter.getInstance().report(th);
            } catch (Throwable th2) {
            }
        }
    }

    @Override
    public final void release() {
        AdLog.i(TAG, "Ad doRelease");
        // Detached before the base release so that no further ad callbacks reach this presenter.
        if (this.rewardedAd != null) {
            this.rewardedAd.setAdListener(null);
            this.rewardedAd = null;
        }
        super.release();
    }
}
