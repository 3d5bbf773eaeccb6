/*
 * Banner adapter that loads a MoPubView either directly or by delegating to the first entry of its
 * adapters list. The constructor registers each instance with ConsentManager, and canLoad waits
 * for ConsentManager to report ready. A direct load creates the view and its listener on the main
 * thread, then posts the ad unit setup and loadAd through a Handler bound to the thread that
 * called doLoad. A loaded view is handed off inside a MopubBannerInstance and the mopubView field
 * is cleared, so finish only destroys a view that was never handed off.
 */
package net.vallara.ads.adadapter.MopubBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.ConsentManager;
import com.solvivan.rocketclean.KeywordUtils;
import com.solvivan.rocketclean.MopubBannerInstance;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class MopubBannerAdapter  extends AcbExpressAdapter{
    private static final String TAG = MopubBannerAdapter.class.getSimpleName();
    /**
     * volatile because posted runnables write and clear it while finish reads it; null means this
     * adapter owns no view, whether it was never created, already handed off or destroyed.
     */
    volatile MoPubView mopubView;

    public static boolean initSDK(Context context) {
        // Versions below API 16 are refused with a warning; the Context is unused.
        if (android.os.Build.VERSION.SDK_INT < 16){
            AdLog.w(TAG ,"Failed to Create Ad, The Android version wasn't supported! Mopub support version is 16");
            return  false;
        }
        return true;
    }
    public static void initializeSDK(Application context, Runnable completeCallback) {
        // MoPub start-up goes through ConsentManager, whose readiness canLoad checks.
        ConsentManager.initialize(context, completeCallback, AppExecutors.Instance.get().mainHandler);
    }

/**
 * Sub-adapters; when present, loading is delegated to the first one.
 * */
    public List<AdAdapter> adapters = new ArrayList<AdAdapter>();
    /**
     * Trace handle from PerformanceTraceManager.startTrace; it is set just before loadAd and ended
     * by whichever banner callback fires.
     */
    String requestTag;

    public MopubBannerAdapter(Context context, AdContext adContext) {
        super(context, adContext);
        ConsentManager.register(context, adContext, this);
    }

    @Override public final void initAdapter() {
        // Timeouts here are 3600, 20 and 5, compared with 9000, 100 and 5 in the InMobi adapters.
        config.setTimeouts(3600  , 20 , 5);
    }

    @Override public final void finish() {
        // Sub-adapters are finished synchronously first; the view teardown is posted to the main
        // thread, so it runs after super.finish() has returned.
        for (int i = 0 ; i < adapters.size(); i++){
            adapters.get(i).finish();
        }
        AppExecutors.Instance.get().mainHandler.post(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                    if (mopubView != null) {
                                                                        // The listener is detached before destroy, so later
                                                                        // callbacks from this view no longer reach the
                                                                        // adapter.
                                                                        mopubView.setBannerAdListener(null);
                                                                        mopubView.destroy();
                                                                        mopubView = null;
                                                                    }
                                                                 }
                                                             }
        );
        super.finish();
    }

    public final boolean hasAdapters()  { return adapters != null && !adapters.isEmpty();}

    /**
     * Public entry points that forward to notifyFailed and notifyLoaded for callers outside this
     * class.
     */
    public final void onLoadFailed(AdError3 errorCode) {
        notifyFailed(errorCode);
    }

    public final void loadAds(List<AdInstance> adInstances) {
        notifyLoaded(adInstances);
    }

    @Override
    protected final boolean canLoad() {
        if (!ConsentManager.isReady()) {
            return false;  // Not even initialized.
        }
        return true;
    }

    @Override public final void doLoad() {
        // An empty placement array fails with error 15 even when sub-adapters exist, because this
        // check runs first.
        if (config.placementIds.length <= 0) {
            AdLog.w(TAG, "onLoad() must have plamentId");
            notifyFailed(AdErrors.createErrorByCode(15));
            return;
        }
        // With sub-adapters present, only the first one is loaded, it inherits this adapter's
        // waterfallId, and the vendor check below is skipped.
        if (hasAdapters()) {
            if (adapters.size() > 0) {
                AdAdapter adapter = adapters.get(0);
                adapter.setWaterfallId(waterfallId);
                adapter.load();
            } else {
                notifyFailed(AdErrors.createErrorByCode(17));
            }
            return;
        }
        // Same vendor gate as the InMobi native adapter; a refusal is reported as error 14.
        if (!AdLoadChecker.canLoadAd(appContext, config.vendor)) {
            notifyFailed(AdErrors.createErrorByCode(14));
            return;
        }
        final MopubBannerAdapter adapter = this;
        // Created on the thread that called doLoad, so the setup runnable posted to it runs on
        // that thread's Looper, which must exist.
        final Handler handler = new Handler();
        AppExecutors.Instance.get().mainHandler.post(new Runnable() {
            @Override public void run() {
                adapter.mopubView =  new MoPubView(adapter.appContext);
                adapter.mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override public void onBannerLoaded(MoPubView banner) {
                        // The trace started before loadAd is ended on success and on failure
                        // alike.
                        PerformanceTraceManager.endTrace(adapter.requestTag);
                        // The handoff is posted to the main thread, so it runs after any finish
                        // teardown already queued there; if finish came first, mopubView is null
                        // and the load is reported as cancelled with error 0.
                        AppExecutors.Instance.get().mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter.mopubView != null) {
                                    List<AdInstance> result = new ArrayList<AdInstance>();
                                    result.add(new MopubBannerInstance(adapter.config, adapter.mopubView));
                                    // Clearing the field passes ownership of the view to the
                                    // instance, so finish will not destroy it.
                                    adapter.mopubView = null;
                                    adapter.notifyLoaded(result);
                                } else {
                                    adapter.notifyFailed(AdErrors.createError(0, "Already cancelled, MoPubView is null"));

                                }
                            }
                        });
                    }

                    @Override public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        PerformanceTraceManager.endTrace(adapter.requestTag);
                        // The failure code is the vendor's configured errorCode; MoPub's error
                        // code only supplies the message text.
                        adapter.notifyFailed(AdErrors.createError(adapter.config.vendor.errorCode, errorCode.toString()));
                    }

                    @Override public void onBannerExpanded(MoPubView banner) {

                    }

                    @Override public void onBannerClicked(MoPubView banner) {
                    }

                    @Override public void onBannerCollapsed(MoPubView banner) {
                    }
                });
                // The ad request runs as a second step on handler, and the view is read again
                // there, so a finish between the two steps leads to a cancelled failure instead of
                // a load.
                handler.post(new Runnable() {
                    @Override public void run() {
                        MoPubView view = adapter.mopubView;
                        if (view == null) {
                            adapter.notifyFailed(AdErrors.createError(0, "Already cancelled, MoPubView is null"));
                            return;
                        }
                        try {
                            view.setAdUnitId(adapter.config.placementIds[0]);
                            // Auto refresh is turned off, so the view does not reload by itself
                            // after the banner arrives.
                            view.setAutorefreshEnabled(false);
                            // Keywords are applied only when the built string is non-empty.
                            String keywords = KeywordUtils.buildKeywords(adapter.config.keywords);
                            if (!TextUtils.isEmpty(keywords)){
                                AdLog.i("MopubBanner","keywords"+keywords);
                                view.setKeywords(keywords);
                            }
                            // reportStart and the trace start come just before loadAd, so neither
                            // is recorded when the view was already cancelled or an earlier setup
                            // step threw.
                            adapter. reportStart();
                            adapter.requestTag = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "MOPUBBANNER");
                            view.loadAd();
                        } catch (Throwable t) {
                            // Any Throwable from setup or loadAd fails the load with error 9 plus
                            // the stack trace.
                            adapter.notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(t)));
                        }
                    }
                });
            }
        });
    }
}
