package com.solvivan.rocketclean;

import android.app.Application;
import android.os.Handler;

/**
 * Loads AppLovin rewarded video ads for the AppLovin rewarded video adapter (see AdLoadManager), once the
 * AppLovin SDK is started with the SDK key.
 */
public final class ApplovinRewardedVideoManager extends AdLoadManager {
    private static final ApplovinRewardedVideoManager instance = new ApplovinRewardedVideoManager();

    private String sdkKey;

    public static ApplovinRewardedVideoManager getInstance() {
        return instance;
    }

    private ApplovinRewardedVideoManager() {
        super("ApplovinRewardedVideoManager");
    }

    /**
     * Starts the SDK on the ad library's thread once; callback (may be null) then runs through
     * callbackHandler.
     */
    public void initialize(final Application application, String sdkKey, final Handler callbackHandler, final Runnable callback) {
        this.sdkKey = sdkKey;
        AppExecutors.Instance.get().handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    NativeAdSdk.initialize(application.getApplicationContext());
                    setGdprConsentGranted(GdprManager.isPermissionGranted());
                    ready = NativeAdSdk.isInitialized();
                }
                if (callback != null) {
                    callbackHandler.post(callback);
                }
            }
        });
    }

    public void setGdprConsentGranted(boolean granted) {
        ConsentSettings.setHasUserConsent(granted, AppContext.getContext());
    }

    /**
     * The key the SDK was started with.
     */
    public String getSdkKey() {
        return sdkKey;
    }
}
