/*
 * Adapts AppLovin rewarded video to the AcbInterstitialAdapter base and routes loading through the
 * ApplovinRewardedVideoManager singleton. initSDK checks that the SDK classes can be reached and
 * that the device version is high enough. initializeSDK then starts the manager with the SDK key
 * from ConfigTracker. canLoad follows the manager's ready flag. doLoad and onAttached both work on
 * the first placement id, loading through the manager and releasing from it. createLoader supplies
 * the loader for the load pipeline.
 */
package net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdLoadManager;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.ConfigTracker;
import com.solvivan.rocketclean.ApplovinRewardedVideoLoader;
import com.solvivan.rocketclean.ApplovinRewardedVideoManager;
import com.solvivan.rocketclean.RewardedVideoSdkClass;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class ApplovinRewardedVideoAdapter extends AcbInterstitialAdapter implements AdLoadManager.Callback {


    public ApplovinRewardedVideoAdapter(Context context, AdContext adConfiguration) {
        super(context, adConfiguration);
    }

    /**
     * Checks that the SDK classes are present and the Android version is supported.
     */
    public static boolean initSDK(Context application) {
        boolean ret;
        // fails with an Error when the SDK is not on the classpath
        try {
            ret = RewardedVideoSdkClass.class.getSimpleName() != null;
        } catch (Error e) {
            ret = false;
        }

        // The version check only runs when the class is present. The result is true only when both
        // checks pass.
        if (ret) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                AdLog.e("ApplovinRewardedVideoAdapter", "Failed to init Applovin Rewarded Video Sdk, Android must be HONEYCOMB or later.");
                return false;
            }
        }

        return ret;
    }

    public static void initializeSDK(Application application, final Runnable callback) {
        // Unlike the interstitial adapter, a failed check posts the callback to the caller's
        // Looper instead of running it inline. The callback therefore always arrives
        // asynchronously. There is no initialized flag here, so every successful check calls the
        // manager's initialize again.
        if (!initSDK(application)) {
            if (callback != null) {
                new Handler().post(callback);
            }
        } else {
            ApplovinRewardedVideoManager.getInstance().initialize(application, ConfigTracker.getString("", "adAdapter", "applovin", "sdkkey"), new Handler(), callback);
        }
    }

    public static void updateGdprConsentGranted(boolean isGranted) {
        ApplovinRewardedVideoManager.getInstance().setGdprConsentGranted(isGranted);
    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(86400, 4, 1);
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        // Uses placementIds[0] directly, so at least one placement id must be configured before
        // the adapter is attached.
        ApplovinRewardedVideoManager.getInstance().release(config.placementIds[0], this);
    }

    @Override
    public final AdLoadManager.Loader createLoader(AdContext config) {
        return new ApplovinRewardedVideoLoader(config);
    }

    @Override
    protected final boolean canLoad() {
        return ApplovinRewardedVideoManager.getInstance().ready;
    }

    @Override
    public final void doLoad() {
        // With no placement ids, the load fails with error code 15 and the manager is never asked
        // to load.
        if (config.placementIds.length <= 0) {
            notifyFailed(AdErrors.createErrorByCode(15));
            return;
        }

        ApplovinRewardedVideoManager.getInstance().load(config.placementIds[0], this);
    }
}
