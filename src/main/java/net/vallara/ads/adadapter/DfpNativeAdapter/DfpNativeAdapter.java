/*
 * Loads one native ad per request through a native ad loader built from the first placement ID,
 * registering an app-install listener, a content listener, or both, depending on the configured
 * categories. Each loaded ad is wrapped in a NativeAdPresenter, stored in nativeAd and passed as a
 * one-element list to notifyLoaded. Load failures, clicks and impressions come back through
 * NativeAdEventListener, which holds the adapter weakly. requestId links the performance trace
 * started just before loadAd to the one ended in whichever callback fires. canLoad depends on the
 * display helper that initializeSDK sets up.
 */
package net.vallara.ads.adadapter.DfpNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.solvivan.rocketclean.ErrorReporter;
import com.solvivan.rocketclean.AdmobListener;
import com.solvivan.rocketclean.NativeAdLoader;
import com.solvivan.rocketclean.VideoOptions;
import com.solvivan.rocketclean.AdRequest;
import com.solvivan.rocketclean.NativeAdOptions;
import com.solvivan.rocketclean.NativeAppInstallAd;
import com.solvivan.rocketclean.ContentAd;
import com.solvivan.rocketclean.AdSdk;
import com.solvivan.rocketclean.NativeAdPresenter;
import com.solvivan.rocketclean.AdDisplayHelper;
import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.ConfigValues;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DfpNativeAdapter extends AdAdapter {

    public DfpNativeAdapter(Context appContext, AdContext adContext) {
        super(appContext, adContext);

        // Read from adContext.settings under "videoStartMuted", with true passed as the default;
        // used for the video options in doLoad.
        videoStartMuted = ConfigValues.getBoolean(adContext.settings, true, "videoStartMuted");
    }
    /**
     * Returns false only when touching the loader class throws a linkage Error. That Error is
     * passed to the error reporter, and any failure of the reporter itself is swallowed, so this
     * check does not throw.
     */
    public static boolean initSDK(Context context) {
        try {
            NativeAdLoader.class.getSimpleName();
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

    /**
     * Initializes the display helper with the caller's callback on the shared executor handler;
     * canLoad stays false until the helper reports itself initialized.
     */
    public static void initializeSDK(Application application, Runnable runnable) {
        AdDisplayHelper.initialize(application, runnable, AppExecutors.Instance.get().handler);
    }

    @Override
    public void initAdapter() {
        this.config.setTimeouts(3600, 100, 5);
    }

    @Override
    public boolean canLoad() {
        return AdDisplayHelper.isInitialized();
    }

    /**
     * There are three outcomes: error 15 when no placement ID is configured, error 14 when the
     * load checker refuses this vendor, and otherwise an asynchronous request. Any Throwable
     * raised along the way ends in error 9 carrying its text.
     */
    @Override
    public final void doLoad() {
        try {
            if (this.config.placementIds.length <= 0) {
                AdLog.w("DfpNativeAdapter", "onLoad must have plamentId");
                notifyFailed(AdErrors.createErrorByCode(15));
                return;
            } else if (AdLoadChecker.canLoadAd(this.appContext, this.config.vendor)) {
                NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
                builder.returnUrlsForImages = false;
                builder.adChoicesPlacement = 2;
                builder.mediaAspectRatio = 1;
                VideoOptions.Builder builder2 = new VideoOptions.Builder();
                // The muted flag comes from the constructor setting, which is true unless the
                // settings say otherwise.
                builder2.startMuted = videoStartMuted;
                builder.videoOptions = builder2.build();


                NativeAdOptions options = builder.build();
                try {
                    // Only placementIds[0] serves as the ad unit. A second entry is read only as a
                    // debug test-device ID further down.
                    NativeAdLoader.Builder adLoaderBuilder = new NativeAdLoader.Builder(this.appContext, this.config.placementIds[0]);
                    // Categories 1 and 2 are checked independently. A config with both registers
                    // both listeners, so either ad type can be delivered.
                    if (this.config.hasCategory(1)) {
                        AdLog.d("Dfp load categogy : app");
                        adLoaderBuilder.forNativeAppInstallAd(new NativeAppInstallAd.NativeAppInstallAdLoadedListener() {
                            @Override
                            public final void onAdLoaded(NativeAppInstallAd ad) {
                                AdLog.i("DfpNativeAdapter", "onAppInstallAdLoaded()");
                                PerformanceTraceManager.endTrace(DfpNativeAdapter.this.requestId);
                                // The presenter takes the content ad and the app-install ad in
                                // separate slots, with the unused slot null. This field is
                                // replaced on every load, and the event listener reads it for
                                // clicks and impressions.
                                DfpNativeAdapter.this.nativeAd = new NativeAdPresenter(DfpNativeAdapter.this.config, null, ad);
                                ArrayList arrayList = new ArrayList<>();
                                arrayList.add(DfpNativeAdapter.this.nativeAd);
                                DfpNativeAdapter.this.notifyLoaded(arrayList);
                            }
                        });
                    }
                    if (this.config.hasCategory(2)) {
                        AdLog.d("Dfp load categogy : link");
                        adLoaderBuilder.forContentAd(new ContentAd.Listener() {
                            @Override
                            public final void onAdLoaded(ContentAd contentAd) {
                                AdLog.i("DfpNativeAdapter", "onContentAdLoaded()");
                                PerformanceTraceManager.endTrace(DfpNativeAdapter.this.requestId);
                                DfpNativeAdapter.this.nativeAd = new NativeAdPresenter(DfpNativeAdapter.this.config, contentAd, null);
                                ArrayList arrayList = new ArrayList<>();
                                arrayList.add(DfpNativeAdapter.this.nativeAd);
                                DfpNativeAdapter.this.notifyLoaded(arrayList);
                            }
                        });
                    }
                    // The (byte) 0 argument only selects the package-visible constructor. The
                    // listener keeps a WeakReference, so the loader does not hold the adapter
                    // alive.
                    this.adLoader = adLoaderBuilder.withAdListener(new NativeAdEventListener(this, (byte) 0)).withOptions(options).build();
                } catch (NullPointerException e) {
                    notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
                    return;
                }

                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                // Without GDPR consent, the request carries "npa" = "1" for the AdMob adapter,
                // which asks for non-personalized ads.
                if (!AdSdk.SdkInstanceHolder.getInstance().isGdprConsent()) {
                    Bundle extra = new Bundle();
                    extra.putString("npa", "1");
                    adRequestBuilder.addNetworkExtras(AdMobAdapter.class, extra);
                }
                if (!TextUtils.isEmpty(this.config.contentUrl)) {
                    adRequestBuilder.setContentUrl(this.config.contentUrl);
                }
                // In debug builds, a non-empty second placement ID is registered as the test
                // device; otherwise a fixed device ID is used.
                if (AdLog.isDebug()) {
                    if (this.config.placementIds.length <= 1 || TextUtils.isEmpty(this.config.placementIds[1])) {
                        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    } else {
                        adRequestBuilder.addTestDevice(this.config.placementIds[1]);
                    }
                }
                // The start is reported before the trace begins and before loadAd. An exception
                // from loadAd still reaches the outer catch as error 9.
                reportStart();
                this.requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "DFPNATIVE");
                this.adLoader.loadAd(adRequestBuilder.build().request);
                return;
            } else {
                notifyFailed(AdErrors.createErrorByCode(14));
                return;
            }
        } catch (Throwable e) {
            notifyFailed(AdErrors.createError(9, e.toString()));
        }
    }


    final static class NativeAdEventListener extends AdmobListener {
        private WeakReference<DfpNativeAdapter> adapterRef;

        private NativeAdEventListener(DfpNativeAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        NativeAdEventListener(DfpNativeAdapter adapter, byte b) {
            this(adapter);
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            // Ends the generic "adapter_request" trace unconditionally. The adapter's own trace
            // and the failure report happen only while the adapter is still reachable, so a
            // collected adapter gets no callback.
            PerformanceTraceManager.endTrace("adapter_request");
            AdLog.i("DfpNativeAdapter", "onAdFailedToLoad(), Dfp Native Ad Request Failed! error code = " + errorCode);
            if (this.adapterRef.get() != null) {
                PerformanceTraceManager.endTrace(this.adapterRef.get().requestId);
                this.adapterRef.get().notifyFailed(AdErrors.createSdkErrorByCode("Dfp Native", errorCode));
            }
        }

        @Override
        public final void onAdClosed() {
            AdLog.i("DfpNativeAdapter", "onAdClosed()");
        }

        @Override
        public final void onAdLeftApplication() {
            AdLog.i("DfpNativeAdapter", "onAdLeftApplication(), The Ad Is Clicked.");
            // Leaving the application is counted as a click and forwarded to the presenter stored
            // by the last load callback.
            if (this.adapterRef.get() != null) {
                this.adapterRef.get().nativeAd.onAdClicked();
            }
        }

        @Override
        public final void onAdOpened() {
            AdLog.i("DfpNativeAdapter", "onAdOpened()");
        }

        @Override
        public final void onAdImpression() {
            if (this.adapterRef.get() != null) {
                // Impressions go to the same stored presenter, and only while the adapter is still
                // reachable.
                this.adapterRef.get().nativeAd.onAdImpression();
            }
        }
    }

    private boolean videoStartMuted;
    /**
     * Public so the static listener can end this request's trace through its weak reference.
     */
    public String requestId;
    private NativeAdLoader adLoader;
    public NativeAdPresenter nativeAd;


}
