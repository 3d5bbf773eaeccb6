/*
 * Adapts an AdmobBannerAd to the express ad base class. Impression and open callbacks become
 * impression tracking and click handling, createView returns the wrapped view itself, and release
 * queues its teardown on the AppExecutors handler.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

public final class BannerAdPresenter extends ExpressAdInstance {
    private AdmobBannerAd adView;

    public BannerAdPresenter(AdContext adContext, AdmobBannerAd acbAdmobBannerAd) {
        super(adContext);
        this.adView = acbAdmobBannerAd;
        this.adView.setAdListener(new AdmobListener() {
            @Override
            public final void onAdImpression() {
                BannerAdPresenter.this.trackImpression();
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
                BannerAdPresenter.this.handleClick();
            }
        });
    }

    @Override
    public final void release() {
        // Here the base release runs first and the ad teardown is queued after it.
        super.release();
        AppExecutors.Instance.get().handler.post(new Runnable() {
            @Override
            public final void run() {
                if (BannerAdPresenter.this.adView != null) {
                    // A failure while detaching or destroying is reported and swallowed, and any
                    // failure inside the report is dropped as well.
                    try {
                        BannerAdPresenter.this.adView.setAdListener(null);
                        BannerAdPresenter.this.adView.destroy();
                    } catch (Exception e) {
                        try {
                            ErrorReporter.getInstance().report(e);
                        } catch (Throwable th) {
                        }
                    }
                    // Cleared whether or not teardown threw, so a later posted run skips the
                    // block.
                    BannerAdPresenter.this.adView = null;
                }
            }
        });
    }

    @Override
    public final View createView(Context context) {
        return this.adView;
    }
}
