package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;
import java.util.Map;

/**
 * Base for ads shown as a View. show stores the placement string in instanceId and reports a show
 * event to several trackers before asking the subclass to build the view. Subclasses call
 * handleClick, which reports click analytics only for vendors whose name ends in "express" or
 * "banner", and then forwards the click to clickListener through the shared AppExecutors handler.
 * release clears clickListener.
 */
public abstract class ExpressAdInstance extends AdInstance {
    public ClickListener clickListener;

    public interface ClickListener {
        void onClick();
    }

    public abstract View createView(Context context);

    public ExpressAdInstance(AdContext adContext) {
        super(adContext);
    }

    /**
     * The show is counted before createView runs, so a view that fails to build has still been
     * reported as shown. str is kept in instanceId and reused as ad_chance for clicks.
     */
    public final View show(Context context, String str) {
        this.instanceId = str;
        Map<String, String> params = AdEventReporter.createParams(getAdConfig());
        params.put("ad_chance", str);
        AdEventReporter.report("ad_show_success", params, 1);
        FirebaseEventLogger.logEvent("AcbAds_Info_ExpressAdViewShown", "shown_success", getAdConfig().name + "$& ExpressAdView shown success");
        AdEventTracker.instance.get().report("ad_show_success", params, buildReportData());
        return createView(context);
    }

    @Override
    public final boolean isCompatible(Object obj) {
        // Compatible only with itself: identity, not equality.
        return this == obj;
    }

    protected final void handleClick() {
        // Lowercasing with Locale.ENGLISH keeps the suffix test independent of the device's locale
        // case rules.
        String adType = getVendorInfo().name.toLowerCase(Locale.ENGLISH);
        // A vendor named "XBanner" becomes "xbanner" and is reported, while "XNative" is not.
        // Either way the listener below is still notified.
        if (!TextUtils.isEmpty(adType) && (adType.endsWith("express") || adType.endsWith("banner"))) {
            AdLog.d("AutopilotAdClick - " + adType);
            Map<String, String> params = AdEventReporter.createParams(getAdConfig());
            params.put("ad_chance", this.instanceId);
            AdEventReporter.report("ad_click", params, 1);
            AdEventTracker.instance.get().report("ad_click", params, buildReportData());
            // The autopilot click is tracked off the calling thread, after the synchronous
            // reports.
            BackgroundTask.execute(new Runnable() {
                @Override
                public final void run() {
                    EventTracker2.track(EventTracker2.AutopilotAction.EXPRESS_CLICK, ExpressAdInstance.this.getVendorInfo().name);
                }
            }, "Autopilot");
        }
        if (this.clickListener != null) {
            AppExecutors.Instance.get().handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Checked again inside the posted task, because release may clear the listener
                    // between posting and running.
                    if (ExpressAdInstance.this.clickListener != null) {
                        ExpressAdInstance.this.clickListener.onClick();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        this.clickListener = null;
    }
}
