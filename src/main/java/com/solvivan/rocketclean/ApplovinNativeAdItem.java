/*
 * Gives the shared native ad views the text and image URLs of a loaded AppLovin native ad, and
 * forwards impressions and clicks to AppLovin. Each getter returns an empty string once release
 * has cleared the ad. bindView tracks the impression only while bound is not yet set. Each
 * clickable view opens the ad's target before reporting the click to the base class.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A loaded AppLovin native ad. AppLovin counts the impression when the ad is bound; a click opens
 * the ad's target through AppLovin.
 */
public final class ApplovinNativeAdItem extends NativeAdInstance {
    private final Context context;
    private LoadedNativeAd nativeAd;

    public ApplovinNativeAdItem(Context context, AdContext config, LoadedNativeAd nativeAd) {
        super(config);
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        // An empty string instead of null after release, so the views can show it directly.
        return nativeAd == null ? "" : nativeAd.getTitle();
    }

    @Override
    public String getBody() {
        return nativeAd == null ? "" : nativeAd.getDescriptionText();
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? "" : nativeAd.getCtaText();
    }

    @Override
    public String getIconUrl() {
        return nativeAd == null ? "" : nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd == null ? "" : nativeAd.getImageUrl();
    }

    @Override
    protected void bindView(NativeAdContainer container) {
        // Skips tracking when bound is already set, so binding the ad again does not track a
        // second impression here.
        if (nativeAd != null && !bound) {
            nativeAd.trackImpression();
        }
    }

    @Override
    protected void registerClickableViews(View contentView, List<View> clickableViews) {
        for (View view : clickableViews) {
            // Replaces any click listener the view already had.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.launchClickTarget(context);
                    }
                    // The click is still reported after release, when there is no target left to
                    // open.
                    onAdClicked();
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        nativeAd = null;
    }
}
