/*
 * Native adapter that builds an InmobiNative for the first placement id on the main thread and
 * runs the SDK's load validation and ad request inline. doLoad first rejects configs with no
 * placement ids (error 15) and vendors that AdLoadChecker refuses (error 14), then posts the real
 * work to the main handler and returns. The adListener field turns a load success into a one-item
 * result list and forwards clicks and impressions to the wrapper it created. The nativeAd and
 * nativeAdWrapper fields are shared between the posted load and those listener callbacks.
 */
package net.vallara.ads.adadapter.InmobiNativeAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdControllerFactory;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.InmobiAdRequest;
import com.solvivan.rocketclean.AdTrackerRegistry;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.ContextTypes;
import com.solvivan.rocketclean.ErrorReporter;
import com.solvivan.rocketclean.ErrorWrapper;
import com.solvivan.rocketclean.InmobiAdCommon;
import com.solvivan.rocketclean.InmobiLog;
import com.solvivan.rocketclean.InmobiNativeAd;
import com.solvivan.rocketclean.InmobiNative;
import com.solvivan.rocketclean.InmobiNativeListener;
import com.solvivan.rocketclean.NativeError;
import com.solvivan.rocketclean.SdkState;

import java.util.ArrayList;

/**
 * Native adapter that builds an InMobi native ad on the main thread, runs its load checks inline
 * and wraps a loaded ad in a single InmobiNativeAd.
 */
public class InmobiNativeAdapter extends AdAdapter {
    private static final String TAG = InmobiNativeAdapter.class.getSimpleName();
    /**
     * Replaced on the main thread by each doLoad; this is the SDK object whose load steps are
     * carried out inline below.
     */
    private InmobiNative nativeAd;
    /**
     * Set only in onAdLoadSucceeded; the click and impression callbacks do nothing while it is
     * still null.
     */
    private InmobiNativeAd nativeAdWrapper;


    public static boolean initSDK(Context context) {
        // Always true, so initializeSDK always initializes InmobiAdCommon.
        return true;
    }

    /*
         * Initialize InMobi early
         * */
    public static void initializeSDK(Application context, Runnable completeCallback) {
        if (initSDK(context)) {
            // Initialization goes through InmobiAdCommon with the shared main handler, and canLoad
            // reads readiness from that same class.
            InmobiAdCommon.initialize(context, completeCallback, AppExecutors.Instance.get().mainHandler);
        }
    }

    public InmobiNativeAdapter(Context context , AdContext adContext) {
        super(context  ,adContext);
    }

    @Override public final void initAdapter() {
        config.setTimeouts(9 * 1000, 100, 5);
    }

    @Override protected final boolean canLoad() {
        // Loading waits until InmobiAdCommon reports ready.
        if (!InmobiAdCommon.isReady()) {
            return false;  // Not even initialized.
        }
        return true;
    }


    @Override public final void doLoad() {
        // Only an empty array is rejected here; an empty or null string in slot 0 reaches trim or
        // Long.parseLong and fails through the outer catch with error 9.
        if (config.placementIds.length <= 0) {
            AdLog.e("Inmobi native Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
            return;
        }

        // Vendor-level gate, checked before any SDK object is created; a refusal is reported as
        // error 14.
        if (!AdLoadChecker.canLoadAd(appContext, config.vendor)) {
            notifyFailed(AdErrors.createErrorByCode(14));
            return;
        }
        // The InmobiNative is constructed and loaded on the main thread, so doLoad itself returns
        // right after posting.
        AppExecutors.Instance.get().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Acts as a boolean: it starts at 1 and drops to 0 when a precondition check
                    // below fails; in that case only a log line is written and no failure is
                    // notified.
                    int valid = 1;
                    String placeMentId = config.placementIds[0];
                    // trim() tolerates whitespace around the id; a non-numeric id throws
                    // NumberFormatException, which the outer catch handles.
                    nativeAd = new InmobiNative(AppContext.getContext(), Long.parseLong(placeMentId.trim()), adListener);
                    nativeAd.preloadEnabled = true;
                    InmobiNative ad = nativeAd;
                    // The SDK's load checks and ad request, performed inline
                    try {
                        // The else-if chain checks SDK initialization, then the listeners, then
                        // the context, and logs only the first check that fails.
                        if (!SdkState.isInitialized()) {
                            int level = InmobiLog.Level.ERROR;
                            String tag = InmobiNative.TAG;
                            InmobiLog.log(level, "InMobiNative is not initialized, your call is ignored.");
                            valid = 0;
                        } else if (ad.internalListener == null && ad.listener == null) {
                            int level = InmobiLog.Level.ERROR;
                            String tag = InmobiNative.TAG;
                            InmobiLog.log(level, "Listener supplied is null, your call is ignored.");
                            valid = 0;
                        } else if (ad.contextRef == null || ad.contextRef.get() == null) {
                            int level = InmobiLog.Level.ERROR;
                            String tag = InmobiNative.TAG;
                            InmobiLog.log(level, "Context supplied is null, your call is ignored.");
                            valid = 0;
                        }
                        if (valid != 0) {
                            // A repeated load on an instance whose earlier load succeeded is
                            // answered with a REPETITIVE_LOAD failure through internalListener,
                            // and no new request is made.
                            if (ad.loadSucceeded) {
                                ad.trackEvent("ARR", "");
                                ad.internalListener.onLoadFailed(new NativeError(NativeError.StatusCode.REPETITIVE_LOAD));
                                int level = InmobiLog.Level.ERROR;
                                String tag = InmobiNative.TAG;
                                InmobiLog.log(level, "You can call load() on an instance of InMobiNative only once if the ad request has been successful. Ignoring InMobiNative.load()");
                            } else {
                                // The context is read again from contextRef; when it is null, the
                                // controller is neither created nor updated.
                                Context context;
                                if (ad.contextRef == null) {
                                    context = null;
                                } else {
                                    context = ad.contextRef.get();
                                }
                                if (context != null) {
                                    // On first load a controller is created from a request for the
                                    // native ad type; an existing controller only gets its context
                                    // and monetization context refreshed.
                                    if (ad.controller == null) {
                                        InmobiAdRequest request = InmobiAdRequest.create(ad.placementId, ad.extras, "native", ad.keywords);
                                        // An Activity context maps to
                                        // MONETIZATION_CONTEXT_ACTIVITY; any other Context maps to
                                        // MONETIZATION_CONTEXT_OTHER.
                                        request.monetizationContext = context instanceof Activity ? ContextTypes.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY
                                                : ContextTypes.MonetizationContext.MONETIZATION_CONTEXT_OTHER;
                                        ad.controller = AdControllerFactory.create(context, request, ad.internalListener, 0);
                                    } else {
                                        ad.controller.setContext(context);
                                        ad.controller.setMonetizationContext(context instanceof Activity ? ContextTypes.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY
                                                : ContextTypes.MonetizationContext.MONETIZATION_CONTEXT_OTHER);
                                    }
                                    // fromCache, keywords and extras are set on every load, so a
                                    // reused controller takes the current values.
                                    ad.controller.fromCache = false;
                                    ad.controller.keywords = ad.keywords;
                                    ad.controller.extras = ad.extras;
                                }
                                // The request is issued only when a controller exists; with a null
                                // context and no earlier controller, the call ends without any
                                // callback from here.
                                if (ad.controller != null) {
                                    ad.trackEvent("ARR", "");
                                    // A second request object is built only for the tracker, and
                                    // it copies the controller's monetization context instead of
                                    // recomputing it.
                                    InmobiAdRequest request = InmobiAdRequest.create(ad.placementId, ad.extras, "native", ad.keywords);
                                    request.monetizationContext = ad.controller.getMonetizationContext();
                                    ad.controller.load();
                                    AdTrackerRegistry.get("native").trackRequest(request);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // SDK-side exceptions are reported and logged but not passed to
                        // notifyFailed, so they do not end the adapter's load at this point.
                        ErrorReporter.getInstance().report(new ErrorWrapper(e));
                        InmobiLog.log(InmobiLog.Level.ERROR, "Could not load ad; SDK encountered an unexpected error");
                    }
                } catch (Exception t) {
                    // Only exceptions thrown outside the inner try, for example while parsing the
                    // placement id or constructing InmobiNative, reach here; they fail the load
                    // with error 9 plus the stack trace.
                    notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(t)));
                }

            }
        });
    }

    /**
     * Listener given to every InmobiNative this adapter builds; each override calls the base
     * implementation before its own handling.
     */
    private InmobiNativeListener adListener = new InmobiNativeListener() {
        @Override
        public void onAdLoadSucceeded(InmobiNative ad) {
            super.onAdLoadSucceeded(ad);
            AdLog.d(TAG, "=onAdLoadSucceeded");
            // A null ad fails with error 20; otherwise the result list holds exactly one wrapper,
            // which is also kept for the later click and impression calls.
            if (ad != null ) {
                    ArrayList result = new ArrayList();
                    nativeAdWrapper = new InmobiNativeAd(config,ad);
                    result.add(nativeAdWrapper);
                    notifyLoaded(result);
            } else {
                AdLog.d("inmobi ad is null or empty");
                notifyFailed(AdErrors.createErrorByCode(20));
            }
        }

        @Override
        public void onAdLoadFailed(InmobiNative ad, NativeError error) {
            super.onAdLoadFailed(ad, error);
            AdLog.d(TAG, "=onAdLoadFailed +" + error.code);
            // The SDK's own status code is mapped through createSdkErrorByCode under the
            // InmobiNative name.
            notifyFailed(AdErrors.createSdkErrorByCode("InmobiNative", error.code));

        }

        @Override
        public void onAdClicked(InmobiNative ad) {
            super.onAdClicked(ad);
            AdLog.d(TAG, "=onAdClicked");
            // A click that arrives before a successful load is dropped because no wrapper exists
            // yet.
            if (nativeAdWrapper != null){
                nativeAdWrapper.onClick();
            }
        }

        @Override
        public void onAdImpressed(InmobiNative ad) {
            super.onAdImpressed(ad);
            AdLog.d(TAG, "=onAdImpressed");
            // Impressions follow the same rule as clicks and reach only the wrapper from the
            // latest success.
            if (nativeAdWrapper != null){
                nativeAdWrapper.onImpression();
            }
        }

    };


}
