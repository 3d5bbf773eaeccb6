/*
 * Runs one native-ad load for an ad placement and delivers the ads to a NativeAdRequest.Callback.
 * load3 first tries to reuse a parked ad from NativeAdFetchHelper.pendingAds and posts the result
 * through a Handler; otherwise it starts an AdProvider request wrapped in LoadListener.
 * NativeAdLoaderWrapper sets the cancelled flag from outside, which makes the listeners park
 * received ads in pendingAds and drop finish callbacks. When positive is set, a request that
 * finishes with no ads and no error is retried once.
 */
package com.solvivan.rocketclean;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdFetcher {

    String adPlacement;
    /**
     * Non-null once a network request has started; load3 does nothing while it is set.
     */
    public NativeAdRequest adLoader;
    /**
     * When true, cancel2 leaves the running request alone and an empty, error-free finish triggers
     * one retry.
     */
    public boolean positive;
    public boolean cancelled;

    NativeAdFetcher(final String adPlacement) {
        this.adPlacement = adPlacement;
        this.positive = false;
    }

    public final void load3(final NativeAdRequest.Callback callback) {
        NativeAdRequest.Callback wrapCallback;
        // The call is ignored if a request has already started or the fetcher was cancelled.
        if (this.adLoader == null && !this.cancelled) {
            Handler handler;
            Runnable runnable;
            if (!NativeAdFetchHelper.pendingAds.isEmpty()) {
                final List<NativeAdInstance> adList = new ArrayList();

                // Stops after one live ad; expired ads at the front are released and removed.
                // Example: pending [expired X, live Y, live Z] releases X, takes Y and leaves Z.
                while (!NativeAdFetchHelper.pendingAds.isEmpty() && adList.size() <= 0) {
                    final NativeAdInstance ad = (NativeAdInstance) NativeAdFetchHelper.pendingAds.get(0);
                    if (ad.isExpired()) {
                        ad.release();
                    } else {
                        adList.add(ad);
                    }

                    NativeAdFetchHelper.pendingAds.remove(0);
                }

                if (!adList.isEmpty()) {
                    final NativeAdRequest loader = AdProvider.getInstance().getLoader(this.adPlacement);
                    // new Handler() binds to the calling thread's Looper, so load3 needs a thread
                    // that has one; the callbacks run later, received first and finished second.
                    handler = new Handler();
                    runnable = new Runnable() {
                        public final void run() {
                            callback.onAdReceived(loader, adList);
                        }
                    };
                    handler.post(runnable);
                    runnable = new Runnable() {
                        public final void run() {
                            callback.onAdFinished(loader, (AdError3) null);
                        }
                    };
                    handler.post(runnable);
                    // adLoader stays null on this path.
                    return;
                }
            }

            this.adLoader = AdProvider.getInstance().getLoader(this.adPlacement);
            wrapCallback = new NativeAdFetcher.LoadListener(callback);
            this.adLoader.load(1, wrapCallback);
        }

    }

    private final class LoadListener implements NativeAdRequest.Callback {

        boolean received;
        final NativeAdRequest.Callback callback;
        /**
         * Always 1; used as the count for the retry request.
         */
        final int adCount;


        LoadListener(NativeAdRequest.Callback callback) {
            this.callback = callback;
            this.adCount = 1;
        }

        public final void onAdReceived(NativeAdRequest loader, final List<NativeAdInstance> nativeAds) {
            // Set even when cancelled, so the finish that follows never retries.
            this.received = true;
            if (NativeAdFetcher.this.cancelled) {
                // Ads that arrive after a cancel are parked for a later load3 instead of being
                // delivered.
                NativeAdFetchHelper.pendingAds.addAll(nativeAds);
            } else {
                this.callback.onAdReceived(loader, nativeAds);
            }
        }

        public final void onAdFinished(NativeAdRequest loader, final AdError3 error) {
            if (!NativeAdFetcher.this.cancelled) {
                // Retries only when nothing arrived, there was no error and positive is set; the
                // retry's listener passes its finish straight through, so there is at most one
                // retry.
                if (!this.received && error == null && NativeAdFetcher.this.positive) {
                    NativeAdFetcher.this.adLoader = AdProvider.getInstance().getLoader(NativeAdFetcher.this.adPlacement);
                    NativeAdFetcher.this.adLoader.load(adCount, new NativeAdRequest.Callback() {
                        public final void onAdReceived(NativeAdRequest loader, final List<NativeAdInstance> nativeAds) {
                            LoadListener.this.received = true;
                            if (NativeAdFetcher.this.cancelled) {
                                NativeAdFetchHelper.pendingAds.addAll(nativeAds);
                            } else {
                                callback.onAdReceived(loader, nativeAds);
                            }
                        }

                        public final void onAdFinished(NativeAdRequest loader, final AdError3 error) {
                            if (!NativeAdFetcher.this.cancelled) {
                                callback.onAdFinished(loader, error);
                            }

                        }
                    });
                } else {
                    // An error, received ads, or positive being false all finish at once.
                    this.callback.onAdFinished(loader, error);
                }
            }

        }

    }
}
