package com.solvivan.rocketclean;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base for full-screen ads. showWithPlacement hands the show work to AppExecutors: it marks the ad
 * ready, reports show statistics for vendors ending in "interstitial" or "banner", and calls the
 * subclass's doShow. The whole run is timed by a performance trace, and any Exception is reported
 * rather than thrown. Subclasses then call finishAd, onClose, notifyError and handleClick to
 * forward events to listener and to analytics. release clears listener.
 */
public abstract class InterstitialAdInstance extends AdInstance {
    public AdListener2 listener;

    public interface AdListener2 {
        void onClick();

        void onShown();

        void onError(AdError3 adError);

        void onClosed();
    }

    /**
     * ANIM_NULL is the only constant. enterAnim is a public, non-final field on that single shared
     * constant, so any assignment to it changes the value for every user, including
     * ShowAdRunnable.
     */
    public enum AnimType {
        ANIM_NULL;

        public int enterAnim = 0;
    }

    public abstract void doShow();

    public InterstitialAdInstance(AdContext adContext) {
        super(adContext);
    }

    /**
     * Returns instanceId, which showWithPlacement updates only for matching vendor names.
     */
    public final String getPlacement() {
        return this.instanceId;
    }

    public void show2(Activity activity) {
        // Reuses the placement already in instanceId, which may still be unset if no earlier show
        // stored one.
        showWithPlacement(activity, this.instanceId);
    }

    public final void showWithPlacement(Activity activity, final String str) {
        AppExecutors.Instance.get();
        AppExecutors.execute(new Runnable() {
            @Override
            public final void run() {
                // The trace starts outside the try and ends in the finally block, so it is closed
                // whether doShow returns or throws.
                String traceId = PerformanceTraceManager.startTrace("show_interstitial", "vendor", InterstitialAdInstance.this.getAdConfig().vendor.name);
                try {
                    InterstitialAdInstance.this.isReady = true;
                    String adType = InterstitialAdInstance.this.getVendorInfo().name.toLowerCase(Locale.ENGLISH);
                    if (!TextUtils.isEmpty(adType) && (adType.endsWith("interstitial") || adType.endsWith("banner"))) {
                        InterstitialAdInstance.this.instanceId = str;
                        Map<String, Object> hashMap = new HashMap<>();
                        hashMap.put(InterstitialAdInstance.this.getAdConfig().name, "");
                        // The event is recorded twice, first with a map holding the config name as
                        // its key and an empty value, then with null extras.
                        AdStats.record("lib_2", hashMap);
                        AdStats.record("lib_2", null);
                        Map<String, String> params = AdEventReporter.createParams(InterstitialAdInstance.this.getAdConfig());
                        params.put("ad_chance", str);
                        AdEventReporter.report("ad_show_success", params, 1);
                        AdEventTracker.instance.get().report("ad_show_success", params, InterstitialAdInstance.this.buildReportData());
                    }
                    // Runs for every vendor, whether or not the reporting above applied.
                    InterstitialAdInstance.this.doShow();
                } catch (Exception e) {
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable ignored) {
                    }
                } finally {
                    PerformanceTraceManager.endTrace(traceId);
                }
            }
        });
    }

    @Override
    public final boolean isCompatible(Object obj) {
        return this == obj;
    }

    /**
     * The listener hears about the close before the close event is reported. The report is sent
     * even when no listener is set.
     */
    protected final void onClose() {
        if (this.listener != null) {
            this.listener.onClosed();
        }
        AdEventReporter.report("ad_close", AdEventReporter.createParams(getAdConfig()), 1);
    }

    public final void notifyShown() {
        if (this.listener != null) {
            this.listener.onShown();
        }
    }

    protected final void notifyError(AdError3 adError3) {
        if (this.listener != null) {
            this.listener.onError(adError3);
        }
        // The show failure is logged whether or not a listener is attached.
        AdEventReporter.logShowFailed(getAdConfig());
    }

    /**
     * Order: listeners learn the ad was shown before the impression is tracked.
     */
    protected final void finishAd() {
        notifyShown();
        trackImpression();
    }

    /**
     * Unlike ExpressAdInstance, the listener is called directly on the calling thread, and it is
     * called before any analytics are sent.
     */
    protected final void handleClick() {
        if (this.listener != null) {
            this.listener.onClick();
        }
        String adType = getVendorInfo().name.toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(adType) && (adType.endsWith("interstitial") || adType.endsWith("banner"))) {
            AdLog.d("AutopilotAdClick - " + adType);
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(getAdConfig().name, "");
            AdStats.record("lib_3", hashMap);
            AdStats.record("lib_3", null);
            Map<String, String> params = AdEventReporter.createParams(getAdConfig());
            params.put("ad_chance", this.instanceId);
            AdEventReporter.report("ad_click", params, 1);
            AdEventTracker.instance.get().report("ad_click", params, buildReportData());
            BackgroundTask.execute(new Runnable() {
                @Override
                public final void run() {
                    EventTracker2.track(EventTracker2.AutopilotAction.INTERSTITIAL_CLICK, InterstitialAdInstance.this.getVendorInfo().name);
                }
            }, "Autopilot");
        }
    }

    @Override
    public void release() {
        super.release();
        this.listener = null;
    }
}
