// Stand-in for the AppLovin SDK, under the name the app code uses: only the members the app calls.
// Loads answer on the main thread with a plain ad built from the zone id, or fail with 204
// (no fill) for an empty zone id or one containing "invalid". No network.
package com.solvivan.rocketclean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.StandIn;

/**
 * AppLovin's AppLovinSdk: its native ad service and its ad service (full-screen ads).
 */
public final class NativeAdSdk {
    static final int NO_FILL = 204;

    public interface AdLoadListener {
        void adReceived(BannerAd ad);

        void failedToReceiveAd(int errorCode);
    }

    public interface AdDisplayListener {
        void adDisplayed(BannerAd ad);

        void adClicked(BannerAd ad);

        void adHidden(BannerAd ad);
    }

    private static volatile boolean initialized;
    private final Context context;

    private NativeAdSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static NativeAdSdk getInstance(Context context) {
        return new NativeAdSdk(context);
    }

    public NativeAdService getNativeAdService() {
        return new NativeAdService();
    }

    public AdService getAdService() {
        return new AdService();
    }

    public final class NativeAdService {
        public void loadNativeAds(final int count, final String zoneId, final NativeAdLoadCallback callback) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (StandIn.isValidId(zoneId)) {
                        List<LoadedNativeAd> ads = new ArrayList<>();
                        for (int i = 0; i < Math.max(1, count); i++) {
                            ads.add(new LoadedNativeAd(context, zoneId));
                        }
                        callback.onAdsLoaded(ads);
                    } else {
                        callback.onError(NO_FILL);
                    }
                }
            });
        }
    }

    public final class AdService {
        public void loadNextAdForZoneId(final String zoneId, final AdLoadListener listener) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (StandIn.isValidId(zoneId)) {
                        listener.adReceived(new BannerAd(zoneId));
                    } else {
                        listener.failedToReceiveAd(NO_FILL);
                    }
                }
            });
        }

        /**
         * Shows a loaded full-screen ad. There is no screen here: the listener hears it
         * displayed, then hidden.
         */
        public void showAndRender(final BannerAd ad, final AdDisplayListener listener) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.adDisplayed(ad);
                    listener.adHidden(ad);
                }
            });
        }
    }
}
