/*
 * Container that shows either a native ad or a fallback content view inside the alert. The
 * constructor decides once, from network state and the Ad placement flag, whether an ad may be
 * tried. loadContent and showNativeAd each clear the container before adding their own view, so
 * whichever runs last is shown. Both do nothing once released is set.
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

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

/**
 * 检查安装包后的提示页
 */
public final class UninstallAlertView extends RelativeLayout {
    private ViewContent contentView;
    public FlashButton actionButton;
    public boolean adEnabled;
    public boolean attached;
    public boolean released;
    public NativeAdLoaderWrapper adLoader;
    ContentClickListener callback;
    public NativeAdWrapper nativeAd;
    public UninstallAlertView(Context context) {
        super(context);
        InstalledApkDeletionPlacementConfig placementManager = InstalledApkDeletionPlacementConfig.getInstance();
        // adEnabled is fixed at construction, so a later change in network state does not alter
        // it.
        adEnabled = NetworkUtils.isNetworkConnected() && placementManager.placements.isEnabled("Ad");
    }

    public final void loadContent() {
        if (released) {
            return;
        }
        // A null placement or null content leaves the current children in place, because
        // removeAllViews runs only after content was found.
        ContentPlacement contentPlacement = InstalledApkDeletionPlacementConfig.getInstance().placements.getPlacement(null);
        if (contentPlacement == null) {
            contentView = null;
        } else {
            contentView = contentPlacement.getContent();
        }
        if (contentView == null) {
            return;
        }
        removeAllViews();
        View content = contentView.getView();
        // When the content object returns a null view, the container is left empty.
        if (content != null) {
            addView(content);
        }
    }

    public final void showNativeAd(NativeAdWrapper nativeAd) {
        // Returns without showing an ad that was already released or has expired.
        if (released || nativeAd == null || nativeAd.nativeAd.released || nativeAd.nativeAd.isExpired()) {
            return;
        }
        NativeAdContainerView adContainer = new NativeAdContainerView(AppContext.getContext());
        View content = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.kf, null);
        adContainer.setContentView(content);

        AcbNativeAdIconView adIconView = (AcbNativeAdIconView) content.findViewById(R.id.rz);
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 for the icon and primary
        // image.
        adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adContainer.setAdIconView(adIconView);

        AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) content.findViewById(R.id.a29);
        adPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adContainer.setAdPrimaryView(adPrimaryView);

        adContainer.setAdChoiceView((ViewGroup) content.findViewById(R.id.qd));
        adContainer.setAdTitleView((TextView) content.findViewById(R.id.s1));
        adContainer.setAdBodyView((TextView) content.findViewById(R.id.aeq));

        actionButton = (FlashButton) content.findViewById(R.id.s3);
        actionButton.setRepeatCount(10);
        adContainer.setAdActionView(actionButton);
        // The subviews are wired into the container before it replaces the current children, and
        // the ad is filled only after the container is added.
        removeAllViews();
        addView(adContainer);

        adContainer.fillNativeAd2(nativeAd);
        // Logged only after a fill, so the early returns above produce no view event.
        EventTracker.logEventWithParamArray("Ad_Viewed", new String[]{"From", "UninstallAlert"});
    }

    public final void setCallBack(ContentClickListener callback) {
        this.callback = callback;
    }
}
