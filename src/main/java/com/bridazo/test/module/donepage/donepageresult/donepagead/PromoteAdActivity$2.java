package com.bridazo.test.module.donepage.donepageresult.donepagead;

import java.util.List;

import com.solvivan.rocketclean.NativeAdLoaderWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.PlacementError;

final class PromoteAdActivity$2 implements NativeAdLoaderWrapper.LoadCallback {
    final PromoteAdActivity activity;
    final Runnable runnable;

    PromoteAdActivity$2(PromoteAdActivity promoteAdActivity, Runnable runnable) {
        this.activity = promoteAdActivity;
        this.runnable = runnable;
    }

    @Override
    public final void onSuccess(List<NativeAdWrapper> list) {
        // The loader is cleared first, on success and on error alike, so that loadAd can start a
        // new load.
        this.activity.adLoader = null;
        // A null or empty list only clears the loader; the current ad stays on screen.
        if (list != null && !list.isEmpty()) {
            // When the activity is finishing, every delivered ad gets m() and none is kept.
            if (this.activity.isFinishing()) {
                for (NativeAdWrapper ad : list) {
                    ad.nativeAd.release();
                }
                return;
            }
            if (this.activity.flashButton != null) {
                this.activity.flashButton.running = false;
            }
            // Only the first ad is used. It joins adList so onDestroy can reach it.
            this.activity.adList.add(list.get(0));
            this.activity.currentAd = list.get(0);
            this.runnable.run();
        }
    }

    @Override
    public final void onFailure(PlacementError error) {
        this.activity.adLoader = null;
        new StringBuilder("loadNewNativeAd(), onAdFinished(), hsError = ").append(error);
    }
}
