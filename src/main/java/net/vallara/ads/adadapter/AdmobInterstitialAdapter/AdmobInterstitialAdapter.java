/*
 * Loads one interstitial through the AdMob request wrapper and hands it to the base adapter as a
 * single-presenter list. doLoad runs three checks in order, and each failure ends in notifyFailed:
 * an empty placement list gives code 15, a restricted device without consent gives a vendor SDK
 * error, and a refusal from AdLoadChecker gives code 14. Otherwise it posts a runnable to the
 * shared executor handler, which builds the ad, attaches adListener, builds the request, starts a
 * trace and calls loadAd. adListener ends that same trace through requestTag, and either reports
 * the SDK error code or wraps interstitialAd in a presenter. interstitialAd and requestTag are
 * written by the posted runnable and read by the listener, so the runnable must set them before
 * any callback fires.
 */
package net.vallara.ads.adadapter.AdmobInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdDisplayHelper;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AdmobAdRequest;
import com.solvivan.rocketclean.AdmobInterstitialAd;
import com.solvivan.rocketclean.AdmobListener;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.InterstitialAdPresenter;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.AdSdk;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdmobInterstitialAdapter extends AcbInterstitialAdapter {
    private static boolean sdkInitialized = false;
    protected AdmobInterstitialAd interstitialAd;
    /**
     * Receives the load outcome for the ad built in doLoad; both callbacks end the trace started
     * there before notifying the base adapter.
     */
    protected AdmobListener adListener = new AdmobListener() {
        @Override
        public final void onAdFailedToLoad(int errorCode) {
            PerformanceTraceManager.endTrace(requestTag);
            AdmobInterstitialAdapter.this.notifyFailed(AdErrors.createSdkErrorByCode("Admob Interstitial", errorCode));
        }

        @Override
        public final void onAdLoaded() {
            AdLog.i("AdmobInterstitialAdapter", "onAdLoaded()");
            PerformanceTraceManager.endTrace(AdmobInterstitialAdapter.this.requestTag);
            // The presenter takes over the loaded ad together with the adapter config.
            InterstitialAdPresenter presenter = new InterstitialAdPresenter(AdmobInterstitialAdapter.this.config, AdmobInterstitialAdapter.this.interstitialAd);
            ArrayList list = new ArrayList<>();
            list.add(presenter);
            // The field is cleared once the presenter holds the ad, so the adapter keeps no
            // reference and the next doLoad builds a fresh instance.
            AdmobInterstitialAdapter.this.interstitialAd = null;
            AdmobInterstitialAdapter.this.notifyLoaded(list);
        }
    };
    private String requestTag;

    public AdmobInterstitialAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    /**
     * Returns false below API 9, and also when sdkInitialized, restrictedDevice and API 24 or
     * later all hold; in every other case it returns true. For example, a restricted device on API
     * 23 still gets true.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < 9) {
            AdLog.i("AdmobInterstitialAdapter", "create Ad, ADMOB, SDK_INT < GINGERBREAD, Return false!");
        } else if (sdkInitialized && AdDisplayHelper.restrictedDevice && Build.VERSION.SDK_INT >= 24) {
            return false;
        } else {
            return true;
        }
        return false;
    }

    @Override
    public final void initAdapter() {
        this.config.setTimeouts(3600, 100, 5);
    }

    public static void initializeSDK(Application application, Runnable onSdkInitializedCallback) {
        AdDisplayHelper.initialize(application, onSdkInitializedCallback, AppExecutors.instance.get().mainHandler);
    }

    @Override
    protected final boolean canLoad() {
        return AdDisplayHelper.isAvailable();
    }

    @Override
    public final void doLoad() {
        if (this.config.placementIds.length <= 0) {
            AdLog.w("Admob Interstitial Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
        } else if (AdDisplayHelper.restrictedDevice && !AdSdk.SdkInstanceHolder.getInstance().isGdprConsent()) {
            AdLog.d("AdmobInterstitialAdapter", "GDPR NOT CONSENT HUWEI User can't onLoad ");
            notifyFailed(AdErrors.createSdkError(this.config.vendor.name, "GDPR NOT CONSENT HUWEI User can't onLoad "));
        } else if (!AdLoadChecker.canLoadAd(this.appContext, this.config.vendor)) {
            notifyFailed(AdErrors.createErrorByCode(14));
        } else {
            // The ad is created and loaded inside a runnable posted to the executor handler, so
            // doLoad returns before loading starts.
            AppExecutors.instance.get().handler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        interstitialAd = new AdmobInterstitialAd(appContext);
                        interstitialAd.setAdUnitId(config.placementIds[0]);
                        interstitialAd.setAdListener(adListener);
                        AdLog.i("AdmobInterstitialAdapter", "onLoad(), Start Load AdmobInterstitialAd, interstitialAd = " + interstitialAd);
                        AdmobAdRequest.Builder builder = new AdmobAdRequest.Builder();
                        // The request agent is set only when it is non-empty; a null or "" value
                        // leaves the builder's default in place.
                        if (!TextUtils.isEmpty(config.requestAgent))
                            builder.setRequestAgent(config.requestAgent);
                        Bundle bundle = new Bundle();
                        // Without consent, "npa" is set to "1" in the AdMob network extras.
                        if (!AdSdk.SdkInstanceHolder.getInstance().isGdprConsent())
                            bundle.putString("npa", "1");
                        // A content rating is passed only when it is not the "unknow" marker. A
                        // null rating would throw here and end in the catch below.
                        if (!AdSdk.SdkInstanceHolder.getInstance().getContentRating().equals("unknow")) {
                            bundle.putString("max_ad_content_rating", AdSdk.SdkInstanceHolder.getInstance().getContentRating());
                        }
                        builder.addNetworkExtras(AdMobAdapter.class, bundle);
                        AdmobAdRequest admobAdRequest = builder.build();
                        // The start is reported and the trace begun just before loadAd, so
                        // requestTag is already set when adListener ends the trace.
                        reportStart();
                        requestTag = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "ADMOBINTERSTITIAL");
                        interstitialAd.loadAd(admobAdRequest);
                    } catch (Throwable throwable) {
                        // Any throwable raised while building or starting the load, including from
                        // the ad constructor, is reported as error 9 with the full stack trace.
                        notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(throwable)));
                    }
                }
            });
        }
    }
}
