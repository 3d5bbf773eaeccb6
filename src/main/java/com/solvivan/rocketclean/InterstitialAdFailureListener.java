/*
 * Reports that an interstitial mediation adapter failed to receive an ad, with its error code.
 */
package com.solvivan.rocketclean;

import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface InterstitialAdFailureListener {
    void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> mediationInterstitialAdapter, LegacyAdRequest.ErrorCode errorCode);
}
