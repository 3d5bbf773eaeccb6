package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

/**
 * A loaded AppLovin banner: the banner view is the ad's view, and handing it out to be shown
 * counts as its impression.
 */
public final class ApplovinBannerExpressAd extends ExpressAdInstance {
    private BannerAdView bannerView;

    public ApplovinBannerExpressAd(AdContext config, BannerAdView bannerView) {
        super(config);
        this.bannerView = bannerView;
        bannerView.setAdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    @Override
    public View createView(Context context) {
        if (bannerView != null) {
            trackImpression();
        }
        return bannerView;
    }

    @Override
    public void release() {
        super.release();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
