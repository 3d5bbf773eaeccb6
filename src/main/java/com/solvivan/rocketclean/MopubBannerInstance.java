/*
 * Wraps a MoPub banner view in ExpressAdInstance. Clicks are forwarded to handleClick, and load,
 * fail, expand and collapse events are ignored. createView hands out the same view each time, and
 * release destroys it.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * A loaded MoPub banner: the banner view is the ad's view, and handing it out to be shown counts
 * as its impression.
 */
public final class MopubBannerInstance extends ExpressAdInstance {
    private MoPubView view;

    public MopubBannerInstance(AdContext config, MoPubView view) {
        super(config);
        this.view = view;
        view.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                handleClick();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
    }

    @Override
    public View createView(Context context) {
        if (view != null) {
            // An impression is counted on every call that returns a live view. After release the
            // view is null, so nothing is counted and null is returned.
            trackImpression();
        }
        return view;
    }

    @Override
    public void release() {
        super.release();
        if (view != null) {
            // The listener is removed before destroy, so no click reaches a released instance.
            view.setBannerAdListener(null);
            view.destroy();
            view = null;
        }
    }
}
