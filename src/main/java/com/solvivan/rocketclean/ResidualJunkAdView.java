/*
 * Fills this layout with either a native ad or, when the ad load fails, placement content for the
 * uninstall alert. Whether ads may load is fixed at construction from network and placement
 * settings. loadAd starts at most one loader. A loaded ad is kept in nativeAd and shown at once
 * only when showWhenReady is set; otherwise a caller passes it to showAd. release marks the view
 * destroyed and frees the ad, loader and content, after which showAd and loadPlacementContent do
 * nothing.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

public final class ResidualJunkAdView extends RelativeLayout {
    private boolean destroyed;
    public boolean adEnabled;

    private ContentClickListener callBack;
    private DynamicCard placementContent;

    private NativeAdLoaderWrapper adLoader;
    public NativeAdWrapper nativeAd;
    public boolean showWhenReady;

    public ResidualJunkAdView(Context context) {
        super(context);
        UninstallAlertPlacementConfig placementManager = UninstallAlertPlacementConfig.getInstance();
        // Computed once here, so later network changes do not change adEnabled for this view.
        adEnabled = NetworkUtils.isNetworkConnected() && placementManager.placements.isEnabled("Ad");
    }

    public final void release() {
        // Set first so callbacks that arrive after release see the view as destroyed.
        destroyed = true;
        if (placementContent != null) {
            placementContent.release();
            placementContent = null;
        }
        if (nativeAd != null) {
            nativeAd.nativeAd.release();
            nativeAd = null;
        }
        if (adLoader != null) {
            adLoader.cancel2();
            adLoader = null;
        }
        if (flashButton != null) {
            flashButton.running = false;
        }
    }

    public final void loadAd() {
        // The front chance is reported on every call, before any check can return early.
        NativeAdManagerWrapper.reportFrontChance("ResidualJunk");
        // A non-null loader means a load has already started, so repeated calls do not start a
        // second one.
        if (!adEnabled || adLoader != null) {
            return;
        }
        AdConfig.load();
        if (AdConfig.isAdDisabled()) {
            return;
        }
        // When FeatureToggles reports "ResidualJunk" enabled, no loader is created.
        if (FeatureToggles.isEnabled("ResidualJunk")) {
            return;
        }
        NativeAdManagerWrapper.recordChance("ResidualJunk");
        adLoader = NativeAdManagerWrapper.createLoader("ResidualJunk");
        adLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
            @Override
            public void onSuccess(List<NativeAdWrapper> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first ad in the list is used.
                nativeAd = list.get(0);
                nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
                    @Override
                    public void onClicked() {
                        if (callBack != null) {
                            callBack.onContentClicked("Ad");
                        }

                        EventTracker.logEventWithParamArray("Ad_Clicked", new String[] {
                            "From", "UninstallAlert"
                        });
                    }
                });
                if (!showWhenReady) {
                    return;
                }
                showAd(nativeAd);
            }

            @Override
            public void onFailure(final PlacementError error) {
                // A null error leaves the view unchanged; any real error falls back to placement
                // content.
                if (error == null) {
                    return;
                }
                loadPlacementContent();
            }
        });
    }

    public final void showAd(final NativeAdWrapper nativeAdWrapper) {
        // Skips a destroyed view, a missing ad, and an ad that is already released or has expired.
        if (destroyed || nativeAdWrapper == null || nativeAdWrapper.nativeAd.released || nativeAdWrapper.nativeAd.isExpired()) {
            return;
        }
        final NativeAdContainerView containerView = new NativeAdContainerView(AppContext.getContext());
        final View adView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.kf, null);
        containerView.setContentView(adView);

        AcbNativeAdIconView adIconView = (AcbNativeAdIconView)adView.findViewById(R.id.rz);
        // RGB_565 uses two bytes per pixel instead of four, which halves the bitmap memory.
        adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        containerView.setAdIconView(adIconView);

        AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.a29);
        adPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        containerView.setAdPrimaryView(adPrimaryView);

        containerView.setAdChoiceView((ViewGroup)adView.findViewById(R.id.qd));
        containerView.setAdTitleView((TextView) adView.findViewById(R.id.s1));
        containerView.setAdBodyView((TextView) adView.findViewById(R.id.aeq));
        flashButton = (FlashButton) adView.findViewById(R.id.s3);
        // limit cta button repeat times
        flashButton.setRepeatCount(10);
        containerView.setAdActionView(flashButton);
        // Clears earlier children so only this ad container is shown.
        removeAllViews();
        addView(containerView);
        containerView.fillNativeAd2(nativeAdWrapper);
        EventTracker.logEventWithParamArray("Ad_Viewed", new String[] {
            "From", "UninstallAlert" });
    }


    private FlashButton flashButton;


    public  final void loadPlacementContent() {
        if (destroyed) {
            return;
        }
        // A null placement entry or content sets placementContent to null and leaves the views
        // already shown in place.
        PlacementEntry placementEntry = UninstallAlertPlacementConfig.getInstance().placements.getPlacement(null);
        if (placementEntry == null) {
            placementContent = null;
        } else {
            placementContent = placementEntry.createValidContent();
        }
        if (placementContent != null) {
            removeAllViews();
            // The current callBack is passed in when the view is created, so setCallBack must be
            // called before this for clicks on the content to be reported.
            View contentView = placementContent.createView(callBack);
            if (contentView != null) {
                addView(contentView);
            }
        }
    }

    public final void setCallBack(ContentClickListener contentClickListener) {
        callBack = contentClickListener;
    }
}
