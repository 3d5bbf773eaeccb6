/*
 * Loads rewarded videos through the Dfp rewarded path without changing it, overriding only setup.
 * The SDK check is delegated to DfpRewardedVideoAdapter.initSDK, SDK start-up and readiness go
 * through AdDisplayHelper, and the timeouts are set to 1800, -1, -1, matching the AdMob rewarded
 * adapter.
 */
package net.vallara.ads.adadapter.AdxRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.solvivan.rocketclean.AdDisplayHelper;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AppExecutors;

import net.vallara.ads.adadapter.DfpRewardedVideoAdapter.DfpRewardedVideoAdapter;

public class AdxRewardedVideoAdapter extends DfpRewardedVideoAdapter {
    public AdxRewardedVideoAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    public static boolean initSDK(Context context) {
        // The result depends entirely on the Dfp rewarded check.
        return DfpRewardedVideoAdapter.initSDK(context);
    }

    public static void initializeSDK(Application application, Runnable onSdkInitializedCallback) {
        AdDisplayHelper.initialize(application, onSdkInitializedCallback, AppExecutors.instance.get().mainHandler);
    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(1800, -1, -1);
    }

    @Override
    protected final boolean canLoad() {
        return AdDisplayHelper.isAvailable();
    }
}
