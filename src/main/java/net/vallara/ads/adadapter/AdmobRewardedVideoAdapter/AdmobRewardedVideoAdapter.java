/*
 * Loads a Google rewarded ad and exposes it as an interstitial-style ad instance. doLoad checks,
 * in order, for placement ids, for consent on a restricted device and for AdLoadChecker approval.
 * When all pass, it posts a runnable that creates a RewardedAd for the first placement id, starts
 * a trace, and loads with loadCallback. loadCallback ends that trace and either wraps the ad in
 * RewardedVideoAd for notifyLoaded or reports the SDK error code. RewardedVideoAd shows the ad on
 * the current activity and maps the open and close callbacks to notifyShown and onClose.
 */
package net.vallara.ads.adadapter.AdmobRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdDisplayHelper;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AdmobAdRequest;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.ErrorReporter;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.AdSdk;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.InterstitialAdInstance;

import java.util.ArrayList;
import java.util.List;

public class AdmobRewardedVideoAdapter extends AdAdapter {
    private static final String TAG = AdmobRewardedVideoAdapter.class.getSimpleName();
    /**
     * Holds the ad only between its creation in the posted runnable and the load callback, which
     * hands it on and clears it.
     */
    RewardedAd rewardedAd;
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // placementId holds the trace tag returned by startTrace, not a placement id.
            PerformanceTraceManager.endTrace(placementId);
            List<AdInstance> ads = new ArrayList<>();
            ads.add(new RewardedVideoAd(config, rewardedAd));
            rewardedAd = null;
            notifyLoaded(ads);
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            PerformanceTraceManager.endTrace(placementId);
            notifyFailed(AdErrors.createSdkErrorByCode(config.vendor.name, errorCode));
        }
    };
    /**
     * Set from PerformanceTraceManager.startTrace in doLoad and read by both load callbacks to end
     * that trace.
     */
    String placementId;

    public AdmobRewardedVideoAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    /**
     * Referencing the RewardedAd class checks that it can be loaded. If linking fails, the Error
     * is reported, any failure of the reporter itself is ignored, and the method returns false.
     */
    public static boolean initSDK(Context context) {
        try {
            RewardedAd.class.getSimpleName();
            return true;
        } catch (Error e) {
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable t) {
            }
            return false;
        }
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

    @Override
    public final void doLoad() {
        if (config.placementIds.length <= 0) {
            AdLog.w("Admob reward Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
        } else if (!AdSdk.SdkInstanceHolder.getInstance().isGdprConsent() && AdDisplayHelper.restrictedDevice) {
            notifyFailed(AdErrors.createSdkError(config.vendor.name, "GDPR NOT CONSENT HUWEI User can't onLoad "));
        } else if (AdLoadChecker.canLoadAd(AppContext.getContext(), config.vendor)) {
            AppExecutors.instance.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first placement id is used; any further ids are ignored.
                    rewardedAd = new RewardedAd(appContext.getApplicationContext(), config.placementIds[0]);
                    reportStart();
                    // The trace starts before loadAd, so the tag is in place when loadCallback
                    // fires.
                    placementId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "ADMOBREWARD");
                    AdmobAdRequest.Builder builder = new AdmobAdRequest.Builder();
                    // Without consent, AdMob is asked for non-personalized ads.
                    if (!AdSdk.SdkInstanceHolder.getInstance().isGdprConsent()) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        builder.addNetworkExtras(AdMobAdapter.class, extras);
                    }
                    // The result arrives in loadCallback, not in a return value.
                    rewardedAd.loadAd(builder.build(), loadCallback);
                }
            });
        } else {
            notifyFailed(AdErrors.createErrorByCode(14));
        }
    }

    /**
     * A loaded Google rewarded ad: its opening counts as shown, its closing as closed.
     */
    public static final class RewardedVideoAd extends InterstitialAdInstance {
        private final RewardedAd rewardedAd;

        public RewardedVideoAd(AdContext config, RewardedAd rewardedAd) {
            super(config);
            this.rewardedAd = rewardedAd;
        }

        @Override
        public void doShow() {
            // The ad is shown on whichever activity getCurrentActivity returns at the time of the
            // call.
            rewardedAd.show(getCurrentActivity(), new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    notifyShown();
                }

                @Override
                public void onRewardedAdClosed() {
                    onClose();
                }
            });
        }
    }

    @Override
    public final void finish() {
        // The base cleanup runs first; this override only adds a log line.
        super.finish();
        AdLog.e(TAG, "Admob reward adapter cancelled");
    }
}
