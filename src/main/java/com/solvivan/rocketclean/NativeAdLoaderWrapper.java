/*
 * Loads native ads asynchronously for one app placement, trying its ad placements in order. load2
 * checks that the app placement is active and has ad placements; when the cache is judged good
 * enough, it returns the first cached ad from any of them. Otherwise loadNext fetches from the ad
 * placements one at a time until one yields ads or the list runs out. Success is reported as
 * onSuccess followed by onFailure(null), and failure as onFailure with a PlacementError code.
 * innerLoader tracks the current fetch so cancel2 can mark its fetcher cancelled.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NativeAdLoaderWrapper {

    String appPlacement;
    /**
     * The fetch in progress; null when idle, after completion, or after cancel2.
     */
    InnerNativeAdLoader innerLoader;

    NativeAdLoaderWrapper(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    /**
     * Cancel current loading immediately. If loader was cancelled, callback never triggered
     */
    public void cancel2() {
        if (this.innerLoader != null) {
            InnerNativeAdLoader loader = this.innerLoader;
            if (loader.loading) {
                NativeAdFetcher fetcher = loader.fetcher;
                // Marks the fetcher cancelled, so its request listeners park later ads in
                // pendingAds and drop the finish.
                fetcher.cancelled = true;
                // When positive is set the underlying request keeps running, and its ads go to
                // pendingAds.
                if (fetcher.adLoader != null && !fetcher.positive) {
                    fetcher.adLoader.cancel();
                    fetcher.adLoader = null;
                }
                EventTracker.logEventWithParamArray(new StringBuilder().append("IA_AD_").append(loader.adPlacement).append("_NativeAd").toString(), new String[]{"AdLoad", "load_canceled_" + loader.appPlacement});
                EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(loader.appPlacement).append("_NativeAd").toString(), new String[]{"AdLoad", "load_canceled_" + loader.adPlacement});
                loader.loading = false;
            }
            // Cleared even when not loading, and the AppLoad cancel event is logged whenever a
            // loader existed.
            this.innerLoader = null;
            EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(this.appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_canceled".toString()});
        }
    }

    /**
     * @param loadCallback LoadCallback to receive callback on success or failure.
     */
    public void load2(final LoadCallback loadCallback) {
        EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(this.appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "start_load".toString()});
        if (!NativeAdManagerWrapper.isActive(this.appPlacement)) {
            EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(this.appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_failed_deactive".toString()});
            // Code 1: the app placement is not active.
            loadCallback.onFailure(new PlacementError(1));
        } else {
            // loadNext removes entries from this list, so the list must support remove.
            final List<String> adPlacementList = NativePlacementMap.getPlacements(this.appPlacement, 1);
            if (adPlacementList.isEmpty()) {
                EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(this.appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_failed_no_ad_placement".toString()});
                // Code 2: the app placement has no ad placements.
                loadCallback.onFailure(new PlacementError(2));
                return;
            }

            // With the ecpm check off the cache is always tried; with it on, the cache is tried
            // only if the best cached ecpm is at least the best provider ecpm. Example: cached
            // best 1.5 against provider best 2.0 skips the cache and starts a fetch.
            boolean isCacheSufficient = NativeAdManagerWrapper.isEnabled()?
                    NativeAdManagerWrapper.getMaxCachedEcpm(this.appPlacement) >= NativeAdManagerWrapper.getMaxEcpm(this.appPlacement) :true;

            if(isCacheSufficient) {
                NativeAdWrapper nativeAdWrapper = null;
                String adPlacement = null;
                Iterator<String> iterator = adPlacementList.iterator();

                while (iterator.hasNext()) {
                    adPlacement = iterator.next();
                    nativeAdWrapper = NativeAdCache.preloadFromCache(this.appPlacement, adPlacement);
                    if (nativeAdWrapper != null) {
                        List<NativeAdWrapper> adList = new ArrayList();
                        adList.add(nativeAdWrapper);
                        loadCallback.onSuccess(adList);
                        // onFailure(null) after onSuccess marks completion, matching the success
                        // path in loadNext.
                        loadCallback.onFailure((PlacementError) null);
                        EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(this.appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_succeed_from_cache".toString()});
                        return;
                    }
                }
            }

            // Reached when the cache was skipped or empty for every ad placement; the list still
            // holds all of them.
            this.loadNext(adPlacementList, loadCallback);
        }
    }

    final void loadNext(final List<String> adPlacementList, final LoadCallback loadCallback) {
        // Takes the next ad placement in order, so the list shrinks by one per attempt.
        final String adPlacement = (String)adPlacementList.remove(0);
        this.innerLoader = NativeAdCache.createLoader(this.appPlacement, adPlacement);
        InnerNativeAdLoader loader = this.innerLoader;
        InnerNativeAdLoader.LoaderCallback loaderCallback = new InnerNativeAdLoader.LoaderCallback() {
            // Counts ads across all onReceived calls for this ad placement only; each loadNext
            // call has its own counter.
            private int receivedCount = 0;

            public final void onReceived(List<NativeAdWrapper> ads) {
                this.receivedCount += ads.size();
                loadCallback.onSuccess(ads);
            }

            public final void onFinished() {
                // Any ads at all count as success; code 3 means every ad placement was tried and
                // none delivered an ad.
                if (this.receivedCount > 0) {
                    NativeAdLoaderWrapper.this.innerLoader = null;
                    loadCallback.onFailure((PlacementError)null);
                    EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(NativeAdLoaderWrapper.this.appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_success".toString()});
                } else if (adPlacementList.isEmpty()) {
                    NativeAdLoaderWrapper.this.innerLoader = null;
                    loadCallback.onFailure(new PlacementError(3));
                    EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(NativeAdLoaderWrapper.this.appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_failed".toString()});
                } else {
                    // Moves on to the next ad placement with the same callback.
                    NativeAdLoaderWrapper.this.loadNext(adPlacementList, loadCallback);
                }

            }
        };
        EventTracker.logEventWithParamArray("IA_APP_" + loader.appPlacement + "_NativeAd", new String[]{"StartFetchLoad", loader.adPlacement});
        EventTracker.logEventWithParamArray("IA_AD_" + loader.adPlacement + "_NativeAd", new String[]{"StartFetchLoad", loader.appPlacement});
        // Set before fetching so cancel2 can reach the fetcher before any result arrives.
        loader.loading = true;
        NativeAdCache.recordLoadInterval(loader.adPlacement);
        loader.fetcher.load3(new InnerNativeAdLoader.FetchListener(loader, loaderCallback));
    }

    /**
     * LoadCallback to receive notification on success or failure.
     * <p>
     * List of NativeAdWrapper will be provided on success.
     * PlacementError will be provided on failure. If loader was cancelled, callback never triggered.
     */
    public interface LoadCallback {
        void onSuccess(List<NativeAdWrapper> nativeAdWrapper);

        void onFailure(PlacementError error);
    }
}
