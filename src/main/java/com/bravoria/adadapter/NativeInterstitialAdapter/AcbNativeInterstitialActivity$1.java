package com.bravoria.adadapter.NativeInterstitialAdapter;

import com.bravoria.adadapter.AcbAd;
import com.bravoria.adadapter.AcbNativeAd;

/**
 * Dismiss listener installed by the activity. It holds the activity but takes no action when the
 * ad is dismissed.
 */
final class AcbNativeInterstitialActivity$1 implements AcbNativeAd.DismissListener {
    final AcbNativeInterstitialActivity activity;

    AcbNativeInterstitialActivity$1(AcbNativeInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdDismissed(AcbAd rawAd) {
    }
}
