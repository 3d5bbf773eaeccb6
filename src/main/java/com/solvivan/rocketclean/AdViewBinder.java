/*
 * Builds a native ad view for a wrapped ad and puts it into a parent container. A live ad whose
 * vendor name is one of the two checked values gets one layout, and a failed inflation there is
 * caught. Every other vendor falls through to a second layout that also has a primary view and
 * forces the action view with id f6 to be visible. Both paths connect the wrapper's click listener
 * to the callback. Only when a parent is given do they clear it, add the container, fill and tag
 * it, and report onAdBound.
 */
package com.solvivan.rocketclean;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

public final class AdViewBinder
{
    public static void bindNativeAd(final NativeAdWrapper nativeAdHolder, final ViewGroup newParent, final AdCallback adCallback) {
        NativeAdContainerView nativeAdContainerView;
        // Nothing is bound when the holder is null or when its ad has expired or been released.
        if (nativeAdHolder != null && !nativeAdHolder.nativeAd.isExpired() && !nativeAdHolder.nativeAd.released) {
            // equals is case-sensitive, so only these two exact vendor names take this branch.
            if (nativeAdHolder.nativeAd.getVendorInfo().name.equals("FACEBOOKNATIVE") || nativeAdHolder.nativeAd.getVendorInfo().name.equals("FACEBOOKNATIVEBANNER")) {
                if (nativeAdHolder == null || nativeAdHolder.nativeAd.isExpired() || nativeAdHolder.nativeAd.released) {
                    return;
                }
                View layout = null;
                try {
                    layout = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ns, null);
                }
                catch (Exception ex) {
                    // If inflation fails, binding is skipped: no click listener is set and the
                    // parent is not touched.
                    return;
                }
                nativeAdContainerView = new NativeAdContainerView(AppContext.getContext());
                nativeAdContainerView.setContentView(layout);
                nativeAdContainerView.setAdTitleView((TextView)layout.findViewById(R.id.gn));
                nativeAdContainerView.setAdBodyView((TextView)layout.findViewById(R.id.f8));
                nativeAdContainerView.setAdChoiceView((ViewGroup)layout.findViewById(R.id.qd));
                nativeAdContainerView.setAdActionView(layout.findViewById(R.id.f7));

                final AcbNativeAdIconView adIconView = (AcbNativeAdIconView)layout.findViewById(R.id.ahc);
                // RGB_565 stores the icon at two bytes per pixel instead of four and drops alpha.
                adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                nativeAdContainerView.setAdIconView(adIconView);

                // The listener is set before the parent check, so the wrapper's listener is
                // replaced even when newParent is null and nothing gets attached.
                nativeAdHolder.setClickListener(new NativeAdWrapper.ClickListener() {
                    @Override
                    public void onClicked() {
                        if (adCallback != null) {
                            adCallback.onAdClicked();
                        }
                    }
                });
                if (newParent != null) {
                    newParent.setVisibility(View.VISIBLE);
                    // removeAllViews clears any container from an earlier bind, so calling this
                    // again leaves the parent holding a single ad container.
                    newParent.removeAllViews();
                    newParent.addView(nativeAdContainerView);
                    // Filling happens after addView, so the container is already in the hierarchy
                    // when the ad is filled; setTag then stores the wrapper on the container view.
                    nativeAdContainerView.fillNativeAd2(nativeAdHolder);
                    nativeAdContainerView.setTag(nativeAdHolder);
                    if (adCallback != null) {
                        adCallback.onAdBound();
                    }
                }
                // Returning here keeps the generic layout below from being built as well.
                return;
            }
        } else {
            return;
        }
        // Reached only for a live ad whose vendor name matches neither checked value; an inflation
        // failure here is not caught.
        final View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.nu, null);
        nativeAdContainerView = new NativeAdContainerView(AppContext.getContext());
        nativeAdContainerView.setContentView(inflate);
        nativeAdContainerView.setAdPrimaryView((AcbNativeAdPrimaryView)inflate.findViewById(R.id.a8f));
        nativeAdContainerView.setAdTitleView((TextView)inflate.findViewById(R.id.gn));
        nativeAdContainerView.setAdBodyView((TextView)inflate.findViewById(R.id.f8));
        nativeAdContainerView.setAdChoiceView((ViewGroup)inflate.findViewById(R.id.qd));
        nativeAdContainerView.setAdActionView(inflate.findViewById(R.id.f6));

        final AcbNativeAdIconView adIconView2 = (AcbNativeAdIconView)inflate.findViewById(R.id.ahc);
        adIconView2.setBitmapConfig(Bitmap.Config.RGB_565);
        nativeAdContainerView.setAdIconView(adIconView2);

        // Forces the action view visible, whatever visibility the layout gave it.
        inflate.findViewById(R.id.f6).setVisibility(View.VISIBLE);
        nativeAdHolder.setClickListener(new NativeAdWrapper.ClickListener() {
            @Override
            public void onClicked() {
                if (adCallback != null) {
                    adCallback.onAdClicked();
                }
            }
        });
        if (newParent != null) {
            newParent.setVisibility(View.VISIBLE);
            newParent.removeAllViews();
            newParent.addView(nativeAdContainerView);
            nativeAdContainerView.fillNativeAd2(nativeAdHolder);
            nativeAdContainerView.setTag(nativeAdHolder);
            if (adCallback != null) {
                adCallback.onAdBound();
            }
        }
    }
    
    /**
     * onAdBound fires only after the container is added and filled, and onAdClicked fires from the
     * wrapper's click listener; the binder null-checks adCallback before each call.
     */
    public interface AdCallback
    {
        void onAdBound();
        
        void onAdClicked();
    }
}
