/*
 * Loads AppLovin native ads through the NativeAdSdk and wraps each result as an
 * ApplovinNativeAdItem for the AdAdapter base. initializeSDK runs the SDK setup once on the
 * AppExecutors handler thread, applies the current GDPR consent, and then returns the callback to
 * the thread that called it. The static sdkInitialized flag is shared by all instances. It gates
 * canLoad, so doLoad is only reached after that background setup has set the flag. Load results
 * come back through NativeAdLoadCallback. There, success becomes notifyLoaded with the wrapped
 * ads, and every failure becomes notifyFailed.
 */
package net.vallara.ads.adadapter.ApplovinNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ApplovinNativeAdItem;
import com.solvivan.rocketclean.ConsentSettings;
import com.solvivan.rocketclean.GdprManager;
import com.solvivan.rocketclean.LoadedNativeAd;
import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.NativeAdLoadCallback;
import com.solvivan.rocketclean.NativeAdSdk;

import java.util.ArrayList;
import java.util.List;

public class ApplovinNativeAdapter extends AdAdapter {

    private static boolean sdkInitialized = false;

    public ApplovinNativeAdapter(Context context, AdContext adConfiguration) {
        super(context, adConfiguration);
    }

    /**
     * Checks whether the running Android version supports the SDK.
     */
    public static boolean initSDK(Context application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            String errMsg="Failed to Create Ad, The Android version wasn\'t supported! AppLovin support version is 9";
            AdLog.e(errMsg);
            return false;
        }
      return true;
    }
    /**
     * The outer check skips the thread hop once the flag is set, or when the version check fails.
     * In that case the callback runs inline on the caller's thread. The Handler is created here so
     * that it binds to the caller's Looper before the work moves to the executor thread.
     */
    public static void initializeSDK(final Application application, final Runnable callback) {
        if (!sdkInitialized && initSDK(application)) {
            final Handler handler = new Handler();
            AppExecutors.Instance.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again inside the posted task because two calls can both
                    // pass the outer check before either task runs. Setting it before
                    // NativeAdSdk.initialize means the second task skips initialization and only
                    // posts its callback.
                    if (!sdkInitialized) {
                        sdkInitialized = true;
                        NativeAdSdk.initialize(application.getApplicationContext());
                        // Consent is pushed right after SDK setup so that the first load already
                        // carries the user's current GDPR choice.
                        updateGdprConsentGranted(GdprManager.isPermissionGranted());
                    }

                    // the callback runs on the caller's handler
                    if (callback != null) {
                        handler.post(callback);
                    }
                }
            });
        } else if (callback != null) {
            callback.run();
        }
    }

    public static void updateGdprConsentGranted(boolean isGranted) {
        ConsentSettings.setHasUserConsent(isGranted, AppContext.getContext());
    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(3600, 4, 1);
    }

    @Override
    protected final boolean canLoad() {
        // Stays false until the executor task has run, so loads requested earlier are refused.
        return sdkInitialized;
    }

    @Override
    public final void doLoad() {
        // A configuration with no placement ids is logged and failed with error code 15 before any
        // SDK call.
        if (config.placementIds.length <= 0) {
            String errMsg = "onLoad must have plamentId";
            AdLog.w("AppLovinAdapter_TAG", errMsg);
            AdError3 error = AdErrors.createErrorByCode(15);
            notifyFailed(error);
            return;
        }
        // Requests config.adCount ads for the first placement only. Either onError or onAdsLoaded
        // then reports the outcome asynchronously.
        NativeAdSdk.getInstance(appContext).getNativeAdService().loadNativeAds(config.adCount, config.placementIds[0], new NativeAdLoadCallback() {
            @Override
            public void onError(int errorCode) {
                String errorReason;
                // Turns the SDK's numeric error into a readable reason. For example, 204 gives
                // "NO_FILL" and -103 gives "NO_NETWORK". Codes not listed here fall to the default
                // and share "UNSPECIFIED_ERROR" with -1.
                switch (errorCode) {
                    case -103:
                        errorReason = "NO_NETWORK";
                        break;
                    case -102:
                        errorReason = "FETCH_AD_TIMEOUT";
                        break;
                    case -200:
                        errorReason = "UNABLE_TO_PRECACHE_RESOURCES";
                        break;
                    case -201:
                        errorReason = "UNABLE_TO_PRECACHE_IMAGE_RESOURCES";
                        break;
                    case -202:
                        errorReason = "UNABLE_TO_PRECACHE_VIDEO_RESOURCES";
                        break;
                    case -300:
                        errorReason = "INCENTIVIZED_NO_AD_PRELOADED";
                        break;
                    case -400:
                        errorReason = "INCENTIVIZED_UNKNOWN_SERVER_ERROR";
                        break;
                    case -500:
                        errorReason = "INCENTIVIZED_SERVER_TIMEOUT";
                        break;
                    case -600:
                        errorReason = "INCENTIVIZED_USER_CLOSED_VIDEO";
                        break;
                    case -700:
                        errorReason = "UNABLE_TO_PREPARE_NATIVE_AD";
                        break;
                    case -702:
                        errorReason = "NATIVE_AD_IMPRESSION_ALREADY_TRACKED";
                        break;
                    case -800:
                        errorReason = "INVALID_RESPONSE";
                        break;
                    case -900:
                        errorReason = "INVALID_URL";
                        break;
                    case -1:
                        errorReason = "UNSPECIFIED_ERROR";
                        break;
                    case -6:
                        errorReason = "UNABLE_TO_RENDER_AD";
                        break;
                    case -7:
                        errorReason = "INVALID_ZONE";
                        break;
                    case -8:
                        errorReason = "INVALID_AD_TOKEN";
                        break;
                    case -22:
                        errorReason = "SDK_DISABLED";
                        break;
                    case 204:
                        errorReason = "NO_FILL";
                        break;
                    case -5001:
                        errorReason = "MEDIATION_ADAPTER_LOAD_FAILED";
                        break;
                    case -5002:
                        errorReason = "MEDIATION_ADAPTER_LOAD_FAILED_ON_RENDER";
                        break;
                    case -5003:
                        errorReason = "MEDIATION_ADAPTER_RENDER_NOT_READY_AD";
                        break;
                    case -5101:
                        errorReason = "MEDIATION_ADAPTER_TIMEOUT";
                        break;
                    case -5102:
                        errorReason = "MEDIATION_ADAPTER_IMMEDIATE_TIMEOUT";
                        break;
                    case -5103:
                        errorReason = "MEDIATION_ADAPTER_DISABLED";
                        break;
                    case -5104:
                        errorReason = "MEDIATION_ADAPTER_READY_AD";
                        break;
                    default:
                        errorReason = "UNSPECIFIED_ERROR";
                        break;
                }
                // The reason is tagged with the configured vendor's name, so reports from
                // different networks stay distinct.
                notifyFailed(AdErrors.createSdkError(config.vendor.name, errorReason));
            }

            @Override
            public void onAdsLoaded(List<LoadedNativeAd> list) {
                // Null or empty lists and null entries are skipped. For example, a list of three
                // ads with one null produces two ApplovinNativeAdItem objects.
                ArrayList<AdInstance> adapterAds = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (final LoadedNativeAd nativeAd : list) {
                        if (nativeAd != null) {
                            adapterAds.add(new ApplovinNativeAdItem(appContext, config, nativeAd));
                        }
                    }
                }
                // Loading counts as a success only if at least one usable ad was wrapped. An empty
                // result fails with error code 20 instead of reporting zero ads.
                if (!adapterAds.isEmpty()) {
                    notifyLoaded(adapterAds);
                } else {
                    notifyFailed(AdErrors.createErrorByCode(20));
                }
            }
        });
    }
}
