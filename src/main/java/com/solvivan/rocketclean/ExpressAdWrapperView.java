/*
 * Wraps an express ad view for one app placement, choosing the ad placement to load through
 * AdPlacementManager. It logs click, view and switch events under both the app placement and the
 * ad placement names. The two-argument constructor picks the first type-0 ad placement even when
 * the app placement is inactive, while the byte constructor picks only for an active one.
 */
package com.solvivan.rocketclean;

import android.content.Context;

public final class ExpressAdWrapperView extends BaseExpressAdView {
    /**
     * The last value passed to setAutoSwitchAd; 0 until then.
     */
    private int autoSwitchAd;
    private String adPlacement; 
    private String appPlacement; 
    /**
     * Cleared by loadAd and set by the first shown callback, so AdViewed is logged once per load.
     */
    private boolean viewReported; 
    
    public ExpressAdWrapperView(Context context, String appPlacement) {
        super(context, AdPlacementManager.getAdPlacementToFetch(appPlacement, true), "");
        autoSwitchAd = 0;
        this.appPlacement = appPlacement;
        this.adPlacement = AdPlacementManager.getAdPlacementToFetch(appPlacement, true);
    }
    
    private LayoutConfig getContentLayout() {
        LayoutConfig layoutConfig = new LayoutConfig(R.layout.nr);
        layoutConfig.adContentId = R.id.a8f;
        layoutConfig.headlineId = R.id.ahc;
        layoutConfig.adIconId = R.id.gn;
        layoutConfig.ctaId = R.id.f8;
        layoutConfig.mediaViewId = R.id.f7;
        layoutConfig.adChoicesId = R.id.qd;
        return layoutConfig;
    }
    
    @Override
    public void loadAd() {
        viewReported = false;
        super.loadAd();
    }
    
    @Override
    public void setAutoSwitchAd(int time) {
        autoSwitchAd = time;
        super.setAutoSwitchAd(time);
    }
    
    /**
     * The wrapped listener may be null; events are logged either way. AdSwitched is logged on
     * every shown callback, including the first one, which also logs AdViewed.
     */
    public void setExpressAdViewListener(final ExpressAdListener listener) {
        super.setExpressAdViewListener(new AdViewListener() {
           @Override 
           public void onAdClicked(BaseExpressAdView expressAdView) {
                if (listener != null) {
                    listener.onAdClicked();
                }
                EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_ExpressAd", new String[] {"AdClicked", adPlacement});
                EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_ExpressAd", new String[] {"AdClicked", appPlacement});
           }
           @Override
           public void onAdShown(BaseExpressAdView expressAdView) {
                if (listener != null) {
                    listener.onAdShown();
                }
                if (viewReported == false) {
                    EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_ExpressAd", new String[] {"AdViewed", adPlacement});
                    EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_ExpressAd", new String[] {"AdViewed", appPlacement});
                    viewReported = true;
                }
                EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_ExpressAd", new String[] {"AdSwitched", adPlacement});
                EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_ExpressAd", new String[] {"AdSwitched", appPlacement});
           } 
        });
    }
    
    @Override
    public void setExpressAdViewListener(AdViewListener listener) {
        super.setExpressAdViewListener(listener);
    }
    
    public interface ExpressAdListener {
        public void onAdClicked();
        
        public void onAdShown();
    }
    
    /**
     * The byte argument only tells this constructor apart from the other one. For an inactive
     * placement the ad placement is an empty string.
     */
    public ExpressAdWrapperView(Context context, String palcement, byte unused) {
        super(context, AdPlacementManager.getAdPlacementToFetch(palcement, false), "");
        this.autoSwitchAd = 0;
        this.appPlacement = palcement;
        this.adPlacement = AdPlacementManager.getAdPlacementToFetch(palcement, false);
    }
}
