/*
 * Holds one native-ad load for a pair of placements, one app-level and one ad-level, and turns
 * fetch results into NativeAdWrapper lists for a LoaderCallback. The constructor gets a
 * NativeAdFetcher for the ad placement. FetchListener is handed to that fetcher; it wraps each
 * received ad with both placement names and logs success or failure under both the ad and the app
 * event names. NativeAdLoaderWrapper sets the loading flag before fetching, and FetchListener
 * clears it when the fetch finishes.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

public final class InnerNativeAdLoader {

    public String appPlacement;
    public String adPlacement;
    /**
     * True while a fetch is running; NativeAdLoaderWrapper.cancel2 only cancels the fetcher when
     * this is set.
     */
    public boolean loading;
    public NativeAdFetcher fetcher;

    InnerNativeAdLoader(final String appPlacement, final String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
        this.fetcher = NativeAdFetchHelper.createFetcher(adPlacement);
    }

    public interface LoaderCallback {

        void onReceived(List<NativeAdWrapper> ads);

        void onFinished();
    }

    /**
     * Wraps fetched ads for the loader's placements, forwards them to the LoaderCallback and logs the result.
     */
    public static final class FetchListener implements NativeAdRequest.Callback {
        final InnerNativeAdLoader loader;
        final LoaderCallback callback;

        public FetchListener(InnerNativeAdLoader loader, LoaderCallback callback) {
            this.loader = loader;
            this.callback = callback;
        }

        @Override
        public final void onAdFinished(NativeAdRequest adLoader, AdError3 error) {
            // The callback runs before loading is cleared, so it still sees this loader as
            // loading; a callback that moves on to another ad placement builds a new
            // InnerNativeAdLoader, so clearing the flag here affects only this one.
            callback.onFinished();
            if (error != null) {
                EventTracker.logEventWithParamArray("IA_AD_" + loader.adPlacement + "_NativeAd", new String[]{"AdLoad", "load_failed_" + loader.appPlacement});
                EventTracker.logEventWithParamArray("IA_APP_" + loader.appPlacement + "_NativeAd", new String[]{"AdLoad", "load_failed_" + loader.adPlacement});
            } else {
            }
            loader.loading = false;
        }

        @Override
        public final void onAdReceived(NativeAdRequest adLoader, List<NativeAdInstance> nativeAds) {
            List<NativeAdWrapper> ads = new ArrayList<>();
            for (NativeAdInstance nativeAd : nativeAds) {
                // Each ad carries both placement names so that later view and click events can be
                // logged under both.
                ads.add(new NativeAdWrapper(loader.appPlacement, loader.adPlacement, nativeAd));
            }
            // Success events are logged after the callback on every delivery, even when the list
            // is empty.
            callback.onReceived(ads);
            EventTracker.logEventWithParamArray("IA_AD_" + loader.adPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_" + loader.appPlacement});
            EventTracker.logEventWithParamArray("IA_APP_" + loader.appPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_" + loader.adPlacement});
        }
    }
}
