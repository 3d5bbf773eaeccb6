package com.solvivan.rocketclean;

import android.os.RemoteException;

/**
 * A loaded interstitial ready to be shown once, as the ad loader hands it to InterstitialCounter.
 * The RemoteException on setListener and show is part of the contract because the ad may be served
 * by another process; callers then open their target without the ad.
 */
public interface InterstitialAdItem {

    interface InterstitialListener {
        /**
         * Closed by the user, or failed to show.
         */
        void onAdClosed();

        void onAdDisplayed();

        void onAdClicked();
    }

    void setListener(InterstitialListener listener) throws RemoteException;

    void show() throws RemoteException;

    /**
     * Name of the ad network that served the ad.
     */
    String getVendor();

    void release();
}
