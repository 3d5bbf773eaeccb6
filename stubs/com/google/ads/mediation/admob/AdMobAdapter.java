// Stand-in for the Google Mobile Ads SDK: the AdMob mediation adapter class, used only as the key
// of network extras (e.g. "npa" = "1" for non-personalized ads).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
