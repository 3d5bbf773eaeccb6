/*
 * Reports that a banner mediation adapter failed to receive an ad, with its error code.
 */
package com.solvivan.rocketclean;

import com.google.ads.mediation.MediationBannerAdapter;

@Deprecated
public interface BannerAdFailureListener {
    void onFailedToReceiveAd(MediationBannerAdapter<?, ?> mediationBannerAdapter, LegacyAdRequest.ErrorCode errorCode);
}
