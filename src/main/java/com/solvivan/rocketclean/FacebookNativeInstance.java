/*
 * Adapts a Facebook NativeAd to NativeAdInstance. The text and image getters read the ad's
 * headline, advertiser, body, call to action, icon and cover image. registerClickableViews hands
 * the layout to Facebook, and Facebook's click callback is forwarded to this instance's
 * onAdClicked. release unregisters and destroys the ad. Once release has cleared nativeAd, each
 * getter returns an empty string. The two URL getters also return one when the ad has no icon or
 * cover image.
 */
package com.solvivan.rocketclean;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.List;

/**
 * A loaded Facebook native ad. Facebook tracks the clicks itself once the views are registered
 * with it; its click callback reaches onAdClicked.
 */
public final class FacebookNativeInstance extends NativeAdInstance {
    private NativeAd nativeAd;

    public FacebookNativeInstance(AdContext config, NativeAd nativeAd) {
        super(config);
        this.nativeAd = nativeAd;
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Without the FacebookNativeInstance.this prefix the name would resolve to this
                // listener's own onAdClicked(Ad) and fail to compile, since Java looks a method
                // name up in the innermost class that declares it.
                FacebookNativeInstance.this.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? "" : nativeAd.getAdHeadline();
    }

    @Override
    public String getSubtitle() {
        // Subtitle and advertiser both return the advertiser name, so a layout showing both
        // repeats it.
        return nativeAd == null ? "" : nativeAd.getAdvertiserName();
    }

    @Override
    public String getBody() {
        return nativeAd == null ? "" : nativeAd.getAdBodyText();
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? "" : nativeAd.getAdCallToAction();
    }

    @Override
    public String getIconUrl() {
        NativeAdBase.Image icon = nativeAd == null ? null : nativeAd.getAdIcon();
        // Two null checks: a released ad and an ad without an icon both give an empty URL.
        return icon == null ? "" : icon.getUrl();
    }

    @Override
    public String getImageUrl() {
        NativeAdBase.Image image = nativeAd == null ? null : nativeAd.getAdCoverImage();
        return image == null ? "" : image.getUrl();
    }

    @Override
    public String getAdvertiser() {
        return nativeAd == null ? "" : nativeAd.getAdvertiserName();
    }

    @Override
    protected void registerClickableViews(View contentView, List<View> clickableViews) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(contentView, clickableViews);
        }
    }

    @Override
    public void release() {
        super.release();
        if (nativeAd != null) {
            // Views are unregistered before destroy, undoing registerClickableViews while the ad
            // object still exists.
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
