package com.solvivan.rocketclean;

import android.provider.Settings;

/**
 * Network state of the device.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected() {
        return AppUtils.isNetworkConnected(AppContext.getContext());
    }

    /**
     * Whether the user has mobile data switched on, connected or not ("mobile_data" global
     * setting).
     */
    public static boolean isMobileDataEnabled() {
        return Settings.Global.getInt(AppContext.getContext().getContentResolver(), "mobile_data", 0) == 1;
    }
}
