package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

import java.util.List;

/**
 * A loaded InMobi native ad. InMobi draws the ad's main view itself; clicks on the bound views are
 * reported to InMobi, whose click callback reaches onClick.
 */
public final class InmobiNativeAd extends NativeAdInstance {
    private InmobiNative nativeAd;
    private boolean impressionConfirmed;

    public InmobiNativeAd(AdContext config, InmobiNative nativeAd) {
        super(config);
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? "" : nativeAd.getAdTitle();
    }

    @Override
    public String getBody() {
        return nativeAd == null ? "" : nativeAd.getAdDescription();
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? "" : nativeAd.getAdCtaText();
    }

    @Override
    public String getIconUrl() {
        return nativeAd == null ? "" : nativeAd.getAdIconUrl();
    }

    /**
     * InMobi gives its main view, not an image address.
     */
    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    protected void fillPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
        if (nativeAd == null) {
            return;
        }
        int width = primaryView.getWidth() > 0 ? primaryView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        primaryView.setMediaView(nativeAd.getPrimaryViewOfWidth(context, null, primaryView, width));
    }

    @Override
    protected void registerClickableViews(View contentView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.reportAdClickAndOpenLandingPage();
                    }
                }
            });
        }
    }

    /**
     * InMobi reported a click on the ad.
     */
    public void onClick() {
        onAdClicked();
    }

    /**
     * InMobi counted the ad as seen.
     */
    public void onImpression() {
        impressionConfirmed = true;
    }

    @Override
    public void release() {
        super.release();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
