/*
 * Shows native ads in a container, rebuilding the ad layout on each display and swapping in a new
 * ad after each click. displayAd picks a layout by vendor name and a remote flag, binds title,
 * body, image, icon, choice and action views into a NativeAdContainerView, sets a click listener,
 * animates, replaces the container's content and reports onShown. On click it reports onDismissed
 * and, when no loader exists, either takes a pooled ad and re-displays after 3 seconds or starts a
 * loader whose first result is shown. Every ad it displays goes into adQueue, and destroy cancels
 * the loader and releases the queue.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

public final class NativeAdDisplay implements AdDisplay {

    private Context context;
    private ViewGroup container;
    private View adView;
    private long lastShownTime;

    /**
     * Set from the start of a load until onFailure or destroy; while it is set, clicks neither
     * poll nor load another ad.
     */
    NativeAdLoaderWrapper nativeAdLoader;
    /**
     * Holds each ad this display has shown or queued, starting with the constructor's ad; destroy
     * releases them all.
     */
    List<NativeAdWrapper> adQueue = new ArrayList<>();
    /**
     * Bound to the Looper of the constructing thread, so the delayed redisplay runs on that
     * thread.
     */
    Handler handler = new Handler();
    /*package*/ boolean destroyed;
    /*package*/ NativeAdWrapper currentAd;
    /*package*/ AdDisplayListener listener;

    public NativeAdDisplay(Context context, NativeAdWrapper currentAd, ViewGroup container, View adView) {
        this.context = context;
        this.currentAd = currentAd;
        this.container = container;
        this.adView = adView;
        // Queued here so the first ad is released by destroy like the later ones.
        adQueue.add(currentAd);
    }

    /*package*/ final void displayAd(final boolean fade) {
        NativeAdContainerView adContainer = new NativeAdContainerView(context);
        View mMediationAdView;
        // The layout depends on the vendor name and, for both Facebook kinds, on a remote flag
        // that defaults to true when unset.
        if (currentAd.nativeAd.getVendorInfo().name.equals("FACEBOOKNATIVEBANNER")) {
            if (RemoteConfig.getBoolean("topic-704rbxjsz",
                    "whether_use_new_split_facebook_ad", true)) {
                mMediationAdView = LayoutInflater.from(context).inflate(
                        R.layout.py, null);
            } else {
                mMediationAdView = LayoutInflater.from(context).inflate(
                        R.layout.px, null);
            }
        } else if (currentAd.nativeAd.getVendorInfo().name.equals("FACEBOOKNATIVE")) {
            if (RemoteConfig.getBoolean("topic-704rbxjsz",
                    "whether_use_new_split_facebook_ad", true)) {
                mMediationAdView = LayoutInflater.from(context).inflate(
                        R.layout.pz, null);
            } else if ("flavorPro".equals("flavorDefault")) {
                mMediationAdView = LayoutInflater.from(context).inflate(
                        R.layout.q0, null);
            } else {
                mMediationAdView = LayoutInflater.from(context).inflate(
                        R.layout.mn, null);
            }
        } else if ("flavorPro".equals("flavorDefault")) {
            mMediationAdView = LayoutInflater.from(context).inflate(
                    R.layout.q0, null);
        } else {
            mMediationAdView = LayoutInflater.from(context).inflate(
                    R.layout.mn, null);
        }
        adContainer.setContentView(mMediationAdView);
        adContainer.setAdTitleView((TextView) mMediationAdView
                .findViewById(R.id.s1));
        adContainer.setAdBodyView((TextView) mMediationAdView
                .findViewById(R.id.aeq));
        // The banner layout gets an ad-choice view and no primary image view; every other vendor
        // gets a primary image view.
        if (currentAd.nativeAd.getVendorInfo().name.equals("FACEBOOKNATIVEBANNER")) {
            adContainer
                    .setAdChoiceView((ViewGroup) mMediationAdView.findViewById(R.id.qd));
        } else {
            AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) mMediationAdView.findViewById(R.id.aeo);
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
            adPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            adContainer.setAdPrimaryView(adPrimaryView);
        }
        AcbNativeAdIconView adIconView = (AcbNativeAdIconView) mMediationAdView.findViewById(R.id.aep);
        adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adContainer.setAdIconView(adIconView);
        adContainer
                .setAdChoiceView((ViewGroup) mMediationAdView.findViewById(R.id.aes));
        FlashButton button = (FlashButton) mMediationAdView
                .findViewById(R.id.s3);
        button.setVisibility(View.VISIBLE);
        // The medium sans-serif family is available from API 21; older versions use plain
        // sans-serif.
        if (Build.VERSION.SDK_INT >= 21) {
            button.setTypeface(Typeface.create("sans-serif-medium",
                    Typeface.NORMAL));
        } else {
            button.setTypeface(Typeface.SANS_SERIF);
        }
        button.setRepeatCount(10);
        adContainer.setAdActionView(button);

        currentAd.setClickListener(new NativeAdWrapper.ClickListener() {
            @Override
            public final void onClicked() {
                // Re-enters displayAd with the same fade flag, so each replacement ad animates
                // like the first.
                Runnable showAd = new Runnable() {
                    @Override
                    public final void run() {
                        displayAd(fade);
                    }
                };

                // Only one loader runs at a time; a pooled ad is tried before starting a load.
                if (nativeAdLoader == null) {
                    NativeAdWrapper nativeAd = NativeAdManager.getInstance().pollNativeAd();

                    if (nativeAd != null) {
                        // Queued before the delay so destroy releases it even if the delayed
                        // display is skipped.
                        adQueue.add(nativeAd);
                        currentAd = nativeAd;
                        // The replacement appears 3000 ms after the click unless the display is
                        // destroyed by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (!destroyed) {
                                    // 还有其他可用的native ad没展示
                                    showAd.run();
                                }
                            }
                        }, 3000);
                    } else {
                        nativeAdLoader = NativeAdManagerWrapper.createLoader("Done");
                        nativeAdLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                            @Override
                            public void onSuccess(List<NativeAdWrapper> nativeAds) {
                                if (nativeAds != null && !nativeAds.isEmpty()) {
                                    // Ads that arrive after destroy are not in adQueue, so they
                                    // are released here instead.
                                    if (destroyed) {
                                        for (NativeAdWrapper nativeAd : nativeAds) {
                                            nativeAd.nativeAd.release();
                                        }
                                    } else {
                                        // Only the first loaded ad is queued and shown, and it is
                                        // shown at once without the 3 second delay.
                                        adQueue.add(nativeAds.get(0));
                                        currentAd = nativeAds.get(0);
                                        showAd.run();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(PlacementError error) {
                                // Clearing the loader lets a later click try polling or loading
                                // again.
                                nativeAdLoader = null;
                            }
                        });
                    }
                }

                // Every click reports onDismissed, before any replacement appears, whether or not
                // one was found.
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        if (fade) {
            mMediationAdView.setAlpha(0.0f);
            final View finalMMediationAdView = mMediationAdView;
            // Waits for layout so the view height used as the slide distance is known.
            mMediationAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        finalMMediationAdView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        finalMMediationAdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Slides from the view's height to 0 over 200 ms after 560 ms, while the 100
                    // ms fade with the same delay makes it opaque at 660 ms, before the slide ends
                    // at 760 ms.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(finalMMediationAdView, "translationY", finalMMediationAdView.getHeight(), 0);
                    anim.setDuration(200);
                    anim.setInterpolator(new FastOutSlowInInterpolator());
                    anim.setStartDelay(560);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    anim.start();
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(finalMMediationAdView, "alpha", 0.0f, 1.0f);
                    anim2.setDuration(100);
                    anim2.setInterpolator(new FastOutSlowInInterpolator());
                    anim2.setStartDelay(560);
                    anim2.start();

                    // Also fades adView in, starting 600 ms after this layout pass.
                    fadeIn(true);
                }
            });
        } else {
            fadeIn(false);
        }
        // For example, at density 3.0 the top padding is 270 px; the bottom padding is 0.
        container.setPadding(0, (int) (90.0f * context.getResources().getDisplayMetrics().density), 0, 0);
        // Removing the previous ad container first keeps one ad in the container after each
        // rotation.
        container.removeAllViews();
        container.addView(adContainer);
        // Filled after being attached, with the ad chosen above or by the click handler.
        adContainer.fillNativeAd2(currentAd);
        lastShownTime = System.currentTimeMillis();

        if (listener != null) {
            // Reported on every display, including each replacement after a click.
            listener.onShown();
        }
    }

    /*package*/ final void fadeIn(boolean fade) {
        // adView is made clickable in both paths, before it becomes visible.
        adView.setClickable(true);
        if (!fade) {
            adView.setAlpha(1.0f);
        } else {
            // Starts 600 ms after the call and lasts 300 ms, so adView is fully opaque at 900 ms.
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(adView, "alpha", 0.0f, 1.0f);
            anim3.setDuration(300);
            anim3.setInterpolator(new FastOutSlowInInterpolator());
            anim3.setStartDelay(600);
            anim3.start();
        }
    }

    @Override
    public final void destroy() {
        // Guard makes repeated destroy calls harmless.
        if (!destroyed) {
            destroyed = true;

            // The load is cancelled and the field cleared; onSuccess still checks destroyed in
            // case results arrive anyway.
            if (nativeAdLoader != null) {
                nativeAdLoader.cancel2();
                nativeAdLoader = null;
            }

            // Releases every ad this display owns, including the one on screen.
            for (NativeAdWrapper nativeAd : adQueue) {
                nativeAd.nativeAd.release();
            }
            adQueue.clear();
            listener = null;
        }
    }

    @Override
    public final void setListener(AdDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public final void show(final boolean fade) {
        displayAd(fade);
    }
}
