/*
 * Loads interstitials through the Dfp interstitial path without changing it, overriding only
 * setup. The SDK check is delegated to DfpInterstitialAdapter.initSDK, SDK start-up and readiness
 * go through AdDisplayHelper, and the timeouts are set to the same 3600, 100, 5 values the AdMob
 * interstitial adapter uses.
 */
package net.vallara.ads.adadapter.AdxInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import com.solvivan.rocketclean.AdDisplayHelper;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AppExecutors;

import net.vallara.ads.adadapter.DfpInterstitialAdapter.DfpInterstitialAdapter;

public class AdxInterstitialAdapter extends DfpInterstitialAdapter {
    public AdxInterstitialAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    public static boolean initSDK(Context context) {
        // The result depends entirely on the Dfp interstitial check.
        return DfpInterstitialAdapter.initSDK(context);
    }

    public static void initializeSDK(Application application, Runnable onSdkInitializedCallback) {
        AdDisplayHelper.initialize(application, onSdkInitializedCallback, AppExecutors.instance.get().mainHandler);
    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(3600, 100, 5);
    }

    @Override
    protected final boolean canLoad() {
        return AdDisplayHelper.isAvailable();
    }
}
