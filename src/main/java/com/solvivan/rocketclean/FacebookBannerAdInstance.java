/*
 * Wraps a Facebook AdView as an ExpressAdInstance. The constructor hooks the banner's listener so
 * SDK clicks go through handleClick and SDK impressions through trackImpression. createView hands
 * back that same view on every call, and release destroys it.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

/**
 * A loaded Facebook banner: the banner view itself is the ad's view.
 */
public final class FacebookBannerAdInstance extends ExpressAdInstance {
    private AdView adView;

    public FacebookBannerAdInstance(AdContext config, AdView adView) {
        super(config);
        this.adView = adView;
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Shared click path: click analytics are logged only for vendor names ending in
                // express or banner, then any clickListener is notified.
                handleClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                trackImpression();
            }
        });
    }

    @Override
    public View createView(Context context) {
        return adView;
    }

    @Override
    public void release() {
        super.release();
        // After release adView is null, so a later createView returns null and a second release
        // skips destroy.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
