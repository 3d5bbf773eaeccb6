/*
 * Done-page card that shows a native ad and swaps in a new ad each time the ad is clicked. The
 * constructor takes one preloaded ad, and whether it got one decides isValid. bind fills the card
 * view and installs a click listener that calls showNativeAd. showNativeAd either polls a cached
 * ad or starts a single loader and installs the result. release marks the card dismissed, frees
 * the ad, stops the button and cancels any load, and a load that finishes afterwards discards its
 * ad.
 */
package com.solvivan.rocketclean;

import android.content.Context;

import com.bridazo.test.view.FlashButton;

import java.util.List;

public final class DoneCardAd implements AdPlacement {
    /**
     * Set by release and read by the load callback, so an ad that arrives after release is
     * dropped.
     */
    boolean dismissed;
    NativeAdWrapper nativeAd;
    private boolean viewReported;
    private FlashButton button;
    NativeAdLoaderWrapper loader;

    public DoneCardAd() {
        AdConfig.load();
        if (!AdConfig.isAdDisabled()) {
            // Only the first ad in the returned list is kept; an empty list leaves the card
            // invalid.
            List<NativeAdWrapper> nativeAdWrapperList = NativeAdManagerWrapper.fetchOne2("DoneCardList");
            if (!nativeAdWrapperList.isEmpty()) {
                nativeAd = nativeAdWrapperList.get(0);
            }
            // Recorded whenever ads are enabled, whether or not an ad was available.
            NativeAdManagerWrapper.recordChance("DoneCardList");
        }
    }

    private static void showNativeAd(final DoneCardAd placement, final NativeAdContainerView adContainer) {
        // If a load is already in flight this click is ignored, so a card has at most one loader.
        if (placement.loader != null) {
            return;
        }
        NativeAdWrapper nativeAd = NativeAdManager.getInstance().pollNativeAd();
        if (nativeAd != null) {
            if (placement.nativeAd != null) {
                // The old ad is released before it is replaced, so each ad is released once.
                placement.nativeAd.nativeAd.release();
            }
            placement.nativeAd = nativeAd;
            adContainer.fillNativeAd2(nativeAd);
            // The new ad gets its own listener, so later clicks keep refreshing the card.
            nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
                @Override
                public final void onClicked() {
                    showNativeAd(placement, adContainer);
                }
            });
        } else {
            placement.loader = NativeAdManagerWrapper.createLoader("Done");
            placement.loader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                @Override
                public final void onSuccess(List<NativeAdWrapper> ads) {
                    // Cleared first, so a later click can start a new load even when no ad came
                    // back.
                    placement.loader = null;
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }
                    if (placement.nativeAd != null) {
                        placement.nativeAd.nativeAd.release();
                    }
                    // The placement was released while loading, so drop the new ad
                    if (placement.dismissed) {
                        placement.nativeAd = null;
                        ads.get(0).nativeAd.release();
                        return;
                    }
                    placement.nativeAd = ads.get(0);
                    adContainer.fillNativeAd2(ads.get(0));
                    ads.get(0).setClickListener(new NativeAdWrapper.ClickListener() {
                        @Override
                        public final void onClicked() {
                            showNativeAd(placement, adContainer);
                        }
                    });
                }

                @Override
                public final void onFailure(PlacementError error) {
                    // Clearing the loader lets the next click retry.
                    placement.loader = null;
                }
            });
        }
    }

    @Override
    public final boolean isValid() {
        return nativeAd != null;
    }

    @Override
    public final void release() {
        dismissed = true;
        if (nativeAd != null) {
            nativeAd.nativeAd.release();
            nativeAd = null;
        }
        if (button != null) {
            // Clears the button's running flag and drops the reference, so the card holds no view
            // after release.
            button.running = false;
            button = null;
        }
        if (loader != null) {
            loader.cancel2();
            loader = null;
        }
    }

    @Override
    public final CardHolder createViewHolder(Context context) {
        return new AdCardView(context, AdCardView.inflateCard(context));
    }

    @Override
    public final String getName() {
        return "Ad";
    }

    @Override
    public final int getViewType() {
        return AdCardView.cardViewType();
    }

    @Override
    public final void bind(final Context context, final CardListAdapter adapter, final CardHolder holder) {
        if (nativeAd != null && holder instanceof AdCardView) {
            final AdCardView view = (AdCardView) holder;
            button = view.flashButton;
            view.flashButton.setRepeatCount(10);
            view.adContainer.fillNativeAd2(nativeAd);
            nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
                @Override
                public final void onClicked() {
                    showNativeAd(DoneCardAd.this, view.adContainer);
                    EventTracker.logEventWithParamArray("DoneCards_Clicked", new String[]{"CardName", getName()});
                }
            });
            // viewReported limits the view event to one per card, even if bind runs more than
            // once.
            if (!viewReported) {
                viewReported = true;
                EventTracker.logEventWithParamArray("DonePage_Card_Viewed", new String[]{"CardName", getName()});
            }
        }
    }
}
