package com.solvivan.rocketclean;

import java.util.List;

/**
 * The done page's interstitial for one visit. load takes a ready ad of the placement from
 * InterstitialCounter; show plays it and reports when it is closed.
 */
public final class DonePageInterstitial {
    final String placement;
    final String entrance;
    final String origin;
    private InterstitialAdItem adItem;

    DonePageInterstitial(String placement, String entrance, String origin) {
        this.placement = placement;
        this.entrance = entrance;
        this.origin = origin;
    }

    /**
     * Takes the first ready ad, if any; later calls keep the one already taken.
     */
    public final void load() {
        if (adItem != null) {
            return;
        }
        List<InterstitialAdItem> ads = InterstitialCounter.fetch(placement);
        if (ads != null && !ads.isEmpty()) {
            adItem = ads.get(0);
        }
    }

    public final boolean isLoaded() {
        return adItem != null;
    }

    /**
     * Vendor of the loaded ad, or "" when none is loaded.
     */
    public final String getVendor() {
        return adItem != null ? adItem.getVendor() : "";
    }

    /**
     * Shows the loaded ad. closedCallback runs once the ad is closed. Returns false when no ad is
     * loaded.
     */
    final boolean show(final Runnable closedCallback) {
        if (adItem == null) {
            return false;
        }
        final InterstitialAdItem shown = adItem;
        try {
            shown.setListener(new InterstitialAdItem.InterstitialListener() {
                @Override
                public void onAdClosed() {
                    closedCallback.run();
                }

                @Override
                public void onAdDisplayed() {
                    EventTracker.logEventWithParamArray("DonePage_InterstitialAd_Viewed", new String[]{"Entrance", entrance, "Origin", origin});
                }

                @Override
                public void onAdClicked() {
                    EventTracker.logEventWithParamArray("DonePage_InterstitialAd_Clicked", new String[]{"Entrance", entrance, "Origin", origin});
                }
            });
            shown.show();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void release() {
        if (adItem != null) {
            adItem.release();
            adItem = null;
        }
    }
}
