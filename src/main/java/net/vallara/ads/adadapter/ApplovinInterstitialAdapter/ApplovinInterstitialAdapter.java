/*
 * Adapts AppLovin interstitial ads to the AcbInterstitialAdapter base and hands the real loading
 * to the shared ApplovinInterstitialManager singleton. Startup code calls initializeSDK with the
 * SDK key read from ConfigTracker. After that, canLoad reports the manager's ready flag, so loads
 * wait until the manager has finished initializing. doLoad passes only the first placement id to
 * the manager, with this adapter as its callback, and onAttached releases that same placement.
 * createLoader supplies the loader used by the load pipeline.
 */
package net.vallara.ads.adadapter.ApplovinInterstitialAdapter;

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
import com.solvivan.rocketclean.ApplovinInterstitialLoader;
import com.solvivan.rocketclean.ApplovinInterstitialManager;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class ApplovinInterstitialAdapter extends AcbInterstitialAdapter implements AdLoadManager.Callback {

    private static boolean sdkInitialized = false;

    public ApplovinInterstitialAdapter(Context context, AdContext adConfiguration) {
        super(context, adConfiguration);

    }

    /**
     * Checks whether the running Android version supports the SDK.
     */
    public static boolean initSDK(Context application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            String errMsg = "create Ad, Applivin, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!";
            AdLog.e("ApplovinInterstitialAdapter", errMsg);
            return false;
        }
        return true;
    }

    /**
     * Delegates to the manager only when sdkInitialized is false and the version check passes.
     * Otherwise the callback, if one is given, runs synchronously on the caller's thread straight
     * away. The Handler is built on the calling thread, so that thread must have a Looper.
     */
    public static void initializeSDK(Application application, final Runnable callback) {
        if (!sdkInitialized && initSDK(application)) {
            ApplovinInterstitialManager.getInstance().initialize(application, ConfigTracker.getString("", "adAdapter", "applovin", "sdkkey"), new Handler(), callback);
        } else if (callback != null) {
            callback.run();
        }
    }

    public static void updateGdprConsentGranted(boolean isGranted) {
        ApplovinInterstitialManager.getInstance().setGdprConsentGranted(isGranted);
    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(3600, 4, 1);
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        // Indexes placementIds[0] without the length check that doLoad makes, so this expects at
        // least one placement id to be configured.
        ApplovinInterstitialManager.getInstance().release(config.placementIds[0], this);
    }

    @Override
    public final AdLoadManager.Loader createLoader(AdContext config) {
        return new ApplovinInterstitialLoader(config);
    }

    @Override
    protected final boolean canLoad() {
        // Reads the singleton's ready flag, so no load starts before initializeSDK has completed
        // in the manager.
        return ApplovinInterstitialManager.getInstance().ready;
    }

    /**
     * 广告获取函数，广告加载成功与否使用异步的方法处理,
     */
    @Override
    public final void doLoad() {
        // An empty placement list fails at once with error code 15, and the manager is never
        // called.
        if (config.placementIds.length <= 0) {
            AdError3 error = AdErrors.createErrorByCode(15);
            notifyFailed(error);
            return;
        }

        ApplovinInterstitialManager.getInstance().load(config.placementIds[0], this);
    }
}
