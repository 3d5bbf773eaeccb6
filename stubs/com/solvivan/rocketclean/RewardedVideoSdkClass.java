// Stand-in for the AppLovin SDK, under the name the app code uses: only the members the app calls.
// Loads answer on the main thread with a plain ad built from the zone id, or fail with 204
// (no fill) for an empty zone id or one containing "invalid". No network.
package com.solvivan.rocketclean;

import android.content.Context;

import adstandin.StandIn;

/**
 * AppLovin's AppLovinIncentivizedInterstitial, a rewarded video of one zone. show has no screen
 * here: the listener hears it displayed, then hidden.
 */
public class RewardedVideoSdkClass {
    private final String zoneId;
    private BannerAd preloaded;

    RewardedVideoSdkClass(String zoneId) {
        this.zoneId = zoneId;
    }

    public static RewardedVideoSdkClass create(String zoneId, Context context) {
        return new RewardedVideoSdkClass(zoneId);
    }

    public void preload(final NativeAdSdk.AdLoadListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isValidId(zoneId)) {
                    preloaded = new BannerAd(zoneId);
                    listener.adReceived(preloaded);
                } else {
                    listener.failedToReceiveAd(NativeAdSdk.NO_FILL);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null;
    }

    public void show(Context context, final NativeAdSdk.AdDisplayListener listener) {
        final BannerAd ad = preloaded;
        preloaded = null;
        if (ad == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(ad);
                listener.adHidden(ad);
            }
        });
    }
}
