package com.bridazo.test.module.donepage.donepageresult.donepagead;

import com.solvivan.rocketclean.NativeAdWrapper;

/**
 * Click listener for the displayed ad. It loads a replacement and shows it with the same animate
 * flag. onAdClicked runs at once, before the load completes.
 */
final class PromoteAdActivity$8 implements NativeAdWrapper.ClickListener {
    final PromoteAdActivity activity;
    final boolean animate;

    PromoteAdActivity$8(PromoteAdActivity promoteAdActivity, boolean animate) {
        this.activity = promoteAdActivity;
        this.animate = animate;
    }

    @Override
    public final void onClicked() {
        // load the next ad and show it in place of the current one
        PromoteAdActivity.loadAd(this.activity, new Runnable() {
            @Override
            public final void run() {
                PromoteAdActivity.showAdView(PromoteAdActivity$8.this.activity, PromoteAdActivity$8.this.animate);
            }
        });
        this.activity.reportFullPageClick();
    }
}
