package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

/**
 * A loaded InMobi banner: the banner view is the ad's view, and handing it out to be shown counts
 * as its impression.
 */
public final class InmobiBannerAd extends ExpressAdInstance {
    private InmobiBanner banner;

    public InmobiBannerAd(AdContext config, InmobiBanner banner) {
        super(config);
        this.banner = banner;
        banner.setListener(new InmobiBanner.Listener() {
            @Override
            public void onAdClicked(InmobiBanner clicked) {
                handleClick();
            }
        });
    }

    @Override
    public View createView(Context context) {
        if (banner != null) {
            trackImpression();
        }
        return banner;
    }

    @Override
    public void release() {
        super.release();
        if (banner != null) {
            banner.setListener(null);
            banner = null;
        }
    }
}
