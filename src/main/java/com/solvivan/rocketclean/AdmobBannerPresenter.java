/*
 * Wraps an already loaded AdMob banner view as an express ad. The constructor's listener turns
 * impression and open callbacks into the base class's impression tracking and click handling,
 * createView returns that same view, and release destroys it on the AppExecutors handler.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

public final class AdmobBannerPresenter extends ExpressAdInstance {
    private AdmobAdView adView;

    public AdmobBannerPresenter(AdContext adContext, AdmobAdView acbAdmobAdView) {
        super(adContext);
        this.adView = acbAdmobAdView;
        this.adView.setAdListener(new AdmobListener() {
            @Override
            public final void onAdImpression() {
                AdmobBannerPresenter.this.trackImpression();
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
                AdmobBannerPresenter.this.handleClick();
            }
        });
    }

    @Override
    public final void release() {
        // Teardown is posted, not run inline, so super.release() below runs before the view is
        // destroyed, and the null check guards against a second posted run.
        AppExecutors.Instance.get().handler.post(new Runnable() {
            @Override
            public final void run() {
                if (AdmobBannerPresenter.this.adView != null) {
                    AdmobBannerPresenter.this.adView.setAdListener(null);
                    AdmobBannerPresenter.this.adView.view.destroy();
                    AdmobBannerPresenter.this.adView = null;
                }
            }
        });
        super.release();
    }

    @Override
    public final View createView(Context context) {
        return this.adView;
    }
}
