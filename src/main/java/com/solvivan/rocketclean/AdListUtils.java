package com.solvivan.rocketclean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Small helpers of the ad library: the network state before a load, and whether a list already
 * holds an ad.
 */
public final class AdListUtils {
    private AdListUtils() {
    }

    /**
     * Null when there is no active network or it cannot be read.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the list holds the ad itself or an ad it is compatible with (the same ad).
     */
    public static boolean contains(List<? extends AdInstance> ads, AdInstance ad) {
        if (ads == null || ad == null) {
            return false;
        }
        for (AdInstance item : ads) {
            if (item == ad || item.isCompatible(ad)) {
                return true;
            }
        }
        return false;
    }
}
