package com.bravoria.adadapter.NativeInterstitialAdapter;

import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.NativeAd2;

/**
 * Dismiss listener installed by the activity. It holds the activity but takes no action when the
 * ad is dismissed.
 */
final class AcbNativeInterstitialActivity$1 implements NativeAd2.DismissListener {
    final AcbNativeInterstitialActivity activity;

    AcbNativeInterstitialActivity$1(AcbNativeInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdDismissed(AdInstance rawAd) {
    }
}
