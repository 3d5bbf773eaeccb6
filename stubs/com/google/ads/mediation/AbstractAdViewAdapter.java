// Stand-in for the Google Mobile Ads SDK mediation API (com.google.ads.mediation): only the members
// the app code calls.
package com.google.ads.mediation;

import android.os.Bundle;

/**
 * Google's base of its mediation adapters. zza/zzb are the SDK's own accessors: zza the rewarded
 * video listener, zzb the rewarded video ad, whose p holds the ad's info.
 */
public abstract class AbstractAdViewAdapter {
    private RewardedListener rewardedListener;
    private RewardedVideoAd rewardedVideoAd;

    public interface RewardedListener {
        void onAdLeftApplication(AbstractAdViewAdapter adapter);

        void onAdOpened(AbstractAdViewAdapter adapter);

        void onVideoCompleted(AbstractAdViewAdapter adapter);

        void onAdClosed(AbstractAdViewAdapter adapter);

        void onAdLoaded(AbstractAdViewAdapter adapter);

        void onAdFailedToLoad(AbstractAdViewAdapter adapter, int errorCode);

        void onRewarded(AbstractAdViewAdapter adapter, Object rewardItem);

        void onVideoStarted(AbstractAdViewAdapter adapter);

        void zzc(Bundle adInfo);
    }

    public static final class RewardedVideoAd {
        public final AdInfo p = new AdInfo();
    }

    public static final class AdInfo {
        private final Bundle info = new Bundle();

        public Bundle zzba() {
            return info;
        }
    }

    public static RewardedListener zza(AbstractAdViewAdapter adapter) {
        return adapter.rewardedListener;
    }

    public static void zza(AbstractAdViewAdapter adapter, RewardedListener listener) {
        adapter.rewardedListener = listener;
    }

    public static RewardedVideoAd zzb(AbstractAdViewAdapter adapter) {
        return adapter.rewardedVideoAd;
    }
}
