// Stand-in for the Google Mobile Ads SDK mediation API (com.google.ads.mediation): only the members
// the app code calls.
package com.google.ads.mediation;

public interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
    void destroy();

    void showInterstitial();
}
