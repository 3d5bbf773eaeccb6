/*
 * Loads a rewarded video ad through the Google Mobile Ads RewardedAd API for the first placement
 * ID. doLoad checks its preconditions synchronously and then posts the actual request to the
 * shared executor handler, so results arrive later. The single loadCallback field receives the
 * result, wraps the ad as an AdmobRewardedVideoAdapter.RewardedVideoAd in a one-element list and
 * reports it. loadId links the trace started on the handler to the one ended in the callback.
 */
package net.vallara.ads.adadapter.DfpRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.solvivan.rocketclean.AdRequest;
import com.solvivan.rocketclean.ErrorReporter;
import com.solvivan.rocketclean.AdSdk;
import com.solvivan.rocketclean.AdDisplayHelper;
import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.AdInstance;

import net.vallara.ads.adadapter.AdmobRewardedVideoAdapter.AdmobRewardedVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class DfpRewardedVideoAdapter extends AdAdapter {
    private static final String TAG = DfpRewardedVideoAdapter.class.getSimpleName();

    public DfpRewardedVideoAdapter(Context appContext, AdContext adContext) {
        super(appContext, adContext);
    }
    /**
     * Returns false only when touching the RewardedAd class throws a linkage Error, which is
     * reported. A failure of the reporter itself is swallowed.
     */
    public static boolean initSDK(Context context) {
        try {
            RewardedAd.class.getSimpleName();
        } catch (Error tr) {
            try {
                ErrorReporter.getInstance().report(tr);
            } catch (Throwable th) {
                // ignore
            }
            return false;
        }
        return true;
    }
    public static void initializeSDK(Application application, Runnable runnable) {
        AdDisplayHelper.initialize(application, runnable, AppExecutors.Instance.get().handler);
    }

    @Override
    public void initAdapter() {
        this.config.setTimeouts(1800, -1, -1);
    }

    @Override
    public final void finish() {
        super.finish();
        AdLog.e(TAG, "Admob reward adapter cancelled");
    }

    @Override
    protected boolean canLoad() {
        return AdDisplayHelper.isInitialized();
    }

    @Override
    public final void doLoad() {
        if (this.config.placementIds.length <= 0) {
            AdLog.w("Dfp reward Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
        } else if (!AdSdk.SdkInstanceHolder.getInstance().isGdprConsent() && AdDisplayHelper.restrictedDevice) {
            notifyFailed(AdErrors.createError(this.config.vendor.errorCode, "GDPR NOT CONSENT HUWEI User can't onLoad "));
        } else if (AdLoadChecker.canLoadAd(AppContext.getContext(), this.config.vendor)) {
            // The request is built and sent on the handler's thread, and doLoad returns before any
            // result. Success or failure is reported later, from loadCallback or from the catch
            // below.
            AppExecutors.Instance.get().handler.post(new Runnable() {
                @Override
                public final void run() {
                    DfpRewardedVideoAdapter.this.loadId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "ADMOBREWARD");
                    AdRequest.Builder httpRequest = new AdRequest.Builder();
                    // Without consent, the request carries "npa" = "1" for the AdMob adapter,
                    // which asks for non-personalized ads.
                    if (!AdSdk.SdkInstanceHolder.getInstance().isGdprConsent()) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        httpRequest.addNetworkExtras(AdMobAdapter.class, extras);
                    }
                    if (!TextUtils.isEmpty(DfpRewardedVideoAdapter.this.config.contentUrl)) {
                        httpRequest.setContentUrl(DfpRewardedVideoAdapter.this.config.contentUrl);
                    }
                    DfpRewardedVideoAdapter.this.reportStart();
                    try {
                        // Only placementIds[0] is used. The shared loadCallback receives the
                        // outcome of every load.
                        RewardedAd.load(AppContext.getContext(), DfpRewardedVideoAdapter.this.config.placementIds[0], httpRequest.build().request, DfpRewardedVideoAdapter.this.loadCallback);
                    } catch (Exception e) {
                        // A synchronous exception from load ends the trace and is logged. It is
                        // reported only if the adapter has not been finished, so a cancelled
                        // adapter gets no late failure.
                        PerformanceTraceManager.endTrace(DfpRewardedVideoAdapter.this.loadId);
                        AdLog.i(TAG, String.valueOf(e));
                        if (!DfpRewardedVideoAdapter.this.isFinished()) {
                            DfpRewardedVideoAdapter.this.notifyFailed(AdErrors.createSdkError(DfpRewardedVideoAdapter.TAG, e.toString()));
                        }
                    }
                }
            });
        } else {
            notifyFailed(AdErrors.createErrorByCode(14));
        }
    }

    RewardedAd rewardedAd;

    /**
     * Created once per adapter instance and reused for every load; loadId must already hold this
     * load's trace ID when a callback fires.
     */
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            PerformanceTraceManager.endTrace(loadId);
            List<AdInstance> ads = new ArrayList<>();
            // The ad is wrapped in the AdMob rewarded adapter's ad type, so both adapters hand out
            // the same presentation class.
            ads.add(new AdmobRewardedVideoAdapter.RewardedVideoAd(config, ad));
            notifyLoaded(ads);
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            PerformanceTraceManager.endTrace(loadId);
            // The failure is tagged with the vendor name and the SDK's numeric error code.
            notifyFailed(AdErrors.createSdkErrorByCode(config.vendor.name, errorCode));
        }
    };
    /**
     * Set on the handler thread before the request starts, and read by both callbacks and the
     * catch block.
     */
    String loadId;
}
