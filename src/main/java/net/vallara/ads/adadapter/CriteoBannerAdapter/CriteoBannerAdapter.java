/*
 * Loads a Criteo banner view and reports it to the express-ad base as one presenter. doLoad checks
 * the placement ids and AdLoadChecker, creates a new banner view, starts a trace, and turns the
 * first placement id into an integer zone id. It then attaches configListener and applies Criteo
 * settings, and calls loadAd only after that setup succeeds. configListener's callbacks act as the
 * ad events: onFilterChanged ends the trace and reports the load, onAutorefreshChanged ends it and
 * reports failure, and onConfigReset and onPausePeriodChanged forward clicks and impressions to
 * bannerPresenter. bannerPresenter is assigned only in onFilterChanged, so click and impression
 * forwarding rely on that callback having run first.
 */
package net.vallara.ads.adadapter.CriteoBannerAdapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.ConfigLoader;
import com.solvivan.rocketclean.CriteoSdkSetup;
import com.solvivan.rocketclean.CriteoSettings;
import com.solvivan.rocketclean.CriteoSettingsApplier;
import com.solvivan.rocketclean.CriteoBannerView;
import com.solvivan.rocketclean.CriteoInitializer;
import com.solvivan.rocketclean.CriteoBannerPresenter;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class CriteoBannerAdapter extends AcbExpressAdapter {
    private static final String TAG = CriteoBannerAdapter.class.getSimpleName();

    private CriteoBannerView bannerView;

    private CriteoBannerPresenter bannerPresenter;
    private String requestTag;

    /**
     * Set as the banner view's listener in doLoad; only four of its seven callbacks act, and the
     * rest only log.
     */
    private ConfigLoader.ConfigListener configListener = new ConfigLoader.ConfigListener() {
        @Override
        public void onConfigReset() {
            AdLog.i("CriteoSDK", "onAdClicked");
            // bannerPresenter must already be set by onFilterChanged for this click to be
            // forwarded.
            bannerPresenter.onAdClicked();
        }

        @Override
        public void onAutorefreshPeriodChanged() {

            AdLog.i("CriteoSDK", "onAdRequestFiltered");

        }

        @Override
        public void onFilterChanged() {


            AdLog.i("CriteoSDK", "onAdFetched");
            PerformanceTraceManager.endTrace(requestTag);
            List acbExpressAds = new ArrayList<>();
            // Each successful load creates a new presenter around the current bannerView,
            // replacing any earlier one.
            bannerPresenter = new CriteoBannerPresenter(config, bannerView);
            acbExpressAds.add(bannerPresenter);
            notifyLoaded(acbExpressAds);

        }

        @Override
        public void onAutorefreshChanged() {
            // Ends the trace started in doLoad before the failure is reported as an SDK error
            // tagged with the class name.
            PerformanceTraceManager.endTrace(requestTag);
            AdLog.i("CriteoSDK", "onAdRequestFailed");
            notifyFailed(AdErrors.createSdkError(TAG, "Ad Request Failed"));

        }

        @Override
        public void onPausePeriodChanged() {
            AdLog.i("CriteoSDK", "onAdDisplayed");
            // Forwards the impression to the presenter created at load time.
            bannerPresenter.onAdImpression();

        }

        @Override
        public void onEndpointChanged() {
            AdLog.i("CriteoSDK", "onAdRequest");

        }

        @Override
        public void onTryMaxRequestsChanged() {

            AdLog.i("CriteoSDK", "onAdDisplayNoAd");

        }
    };

    public CriteoBannerAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean initSDK(Context context) {
        // Returns false only below API 21; later versions return true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AdLog.i(TAG, "Failed to init Criteo Interstitial SDK, Android must be GINGERBREAD or later.");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application application, Runnable onSdkInitializedCallback) {
        CriteoInitializer.initialize(application, onSdkInitializedCallback, AppExecutors.instance.get().mainHandler);


    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(3600, 0, 5);
    }

    @Override
    protected final boolean canLoad() {
        return CriteoInitializer.isInitialized();
    }

    @Override
    public final void doLoad() {
        if (config.placementIds.length <= 0) {
            AdLog.d(TAG, "onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
        } else if (!AdLoadChecker.canLoadAd(appContext, config.vendor)) {
            notifyFailed(AdErrors.createErrorByCode(14));
        } else {
            // A new view is created on every load, so each request starts without state from an
            // earlier banner.
            bannerView = new CriteoBannerView(appContext);
            try {
                reportStart();
                requestTag = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "CRITEOBANNER");
                // The id is trimmed and parsed, so " 123 " becomes zone "123". A non-numeric id
                // such as "abc" throws, which lands in the catch: that reports error 9 with the
                // raw id and returns before loadAd.
                int zoneId = Integer.parseInt(config.placementIds[0].trim());
                bannerView.context = appContext;
                bannerView.zoneId = String.valueOf(zoneId);
                bannerView.adListener = configListener;
                // When setup data exists, settings are applied only if useSdkName is on and
                // sdkName is non-null. With no setup data, the name "PublisherSDK" is applied. In
                // both cases enabled is set to false.
                if (CriteoSdkSetup.current != null) {
                    if (CriteoSdkSetup.current.useSdkName && CriteoSdkSetup.current.sdkName != null) {
                        CriteoSettings settings = new CriteoSettings();
                        settings.enabled = false;
                        settings.sdkName = CriteoSdkSetup.current.sdkName;
                        CriteoSettingsApplier.apply(appContext, settings);
                    }
                } else {
                    CriteoSettings settings = new CriteoSettings();
                    settings.enabled = false;
                    settings.sdkName = "PublisherSDK";
                    CriteoSettingsApplier.apply(appContext, settings);
                }
            } catch (Throwable throwable) {
                notifyFailed(AdErrors.createError(9, "Unexpected exception Plament Id Error:" + config.placementIds[0]));
                return;
            }
            // Runs outside the try, so it is reached only after parsing and settings succeed, and
            // any exception it throws goes to the caller.
            bannerView.loadAd();
        }
    }
}
