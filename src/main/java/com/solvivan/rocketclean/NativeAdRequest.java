package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * One request for native ads of one ad placement, made by AdProvider.getLoader. Ads the provider
 * already holds are delivered first; the rest come from the placement's ad networks through its
 * waterfall (AdWaterfall, the placement's "nativeAds" config). Callbacks arrive on the main
 * thread, received before finished; none arrive after cancel.
 */
public class NativeAdRequest {

    public interface Callback {
        void onAdReceived(NativeAdRequest loader, List<NativeAdInstance> ads);

        /**
         * The last call of a load; error is null when all requested ads were delivered.
         */
        void onAdFinished(NativeAdRequest loader, AdError3 error);
    }

    final String placement;
    /**
     * A preload fills the provider's held ads instead of taking from them.
     */
    private final boolean preload;
    private boolean started;
    private volatile boolean cancelled;
    private AdWaterfall waterfall;

    NativeAdRequest(String placement, boolean preload) {
        this.placement = placement;
        this.preload = preload;
    }

    /**
     * One-shot: a second call on the same loader, or a call after cancel, does nothing.
     */
    public void load(final int count, final Callback callback) {
        if (started || cancelled) {
            return;
        }
        started = true;
        AppExecutors.instance.get().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                AdProvider provider = AdProvider.getInstance();
                if (!AdSdk.SdkInstanceHolder.getInstance().isInitialized()) {
                    callback.onAdFinished(NativeAdRequest.this, AdErrors.createErrorByCode(11));
                    return;
                }
                if (!provider.isEnabled(placement)) {
                    callback.onAdFinished(NativeAdRequest.this, AdErrors.createErrorByCode(2));
                    return;
                }
                int delivered = 0;
                if (!preload) {
                    List<NativeAdInstance> ads = provider.pollReadyAds(placement, count);
                    if (!ads.isEmpty()) {
                        delivered = ads.size();
                        callback.onAdReceived(NativeAdRequest.this, ads);
                    }
                }
                if (cancelled) {
                    return;
                }
                if (delivered >= count) {
                    callback.onAdFinished(NativeAdRequest.this, null);
                } else if (!NetworkUtils.isNetworkConnected()) {
                    callback.onAdFinished(NativeAdRequest.this, AdErrors.createErrorByCode(12));
                } else {
                    loadFromNetworks(count - delivered, callback);
                }
            }
        });
    }

    /**
     * Asks the placement's ad networks for the missing ads; ads other than native ads, and ads
     * arriving after cancel, are released. A placement without networks ends with code 3.
     */
    private void loadFromNetworks(int missing, final Callback callback) {
        waterfall = new AdWaterfall(AdFormat.NATIVE, placement);
        waterfall.load(missing, new AdWaterfall.Callback() {
            @Override
            public int onAdsLoaded(List<AdInstance> ads) {
                List<NativeAdInstance> nativeAds = new ArrayList<NativeAdInstance>();
                for (AdInstance ad : ads) {
                    if (ad instanceof NativeAdInstance && !cancelled) {
                        nativeAds.add((NativeAdInstance) ad);
                    } else {
                        ad.release();
                    }
                }
                if (!nativeAds.isEmpty()) {
                    callback.onAdReceived(NativeAdRequest.this, nativeAds);
                }
                return nativeAds.size();
            }

            @Override
            public void onFinished(AdError3 error) {
                waterfall = null;
                if (!cancelled) {
                    callback.onAdFinished(NativeAdRequest.this, error);
                }
            }
        });
    }

    /**
     * Drops the request; its callback is never called afterwards.
     */
    public void cancel() {
        cancelled = true;
        final AdWaterfall running = waterfall;
        if (running != null) {
            AppExecutors.instance.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    running.cancel();
                }
            });
        }
    }
}
