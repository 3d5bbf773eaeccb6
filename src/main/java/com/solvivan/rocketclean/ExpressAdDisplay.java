/*
 * Shows one express ad wrapper inside a container and turns the wrapper's shown and clicked
 * callbacks into AdDisplayListener events. show installs that callback, clears and pads the
 * container, adds the wrapper at full size, then reveals adView either at once or, after the first
 * layout pass, with a slide-up and fade. destroy releases the wrapper and drops the context and
 * listener, and any show after it returns without effect, so destroy must be the last call.
 */
package com.solvivan.rocketclean;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Display one express ad at a time
 */
public final class ExpressAdDisplay implements AdDisplay {

    private Context context;
    /*package*/ boolean destroyed;
    /*package*/ AdDisplayListener listener;
    /*package*/ ExpressAdWrapperView expressAd;
    /*package*/ ViewGroup container;
    private View adView;

    public ExpressAdDisplay(Context context, ExpressAdWrapperView expressAd, ViewGroup adContainer, View adView) {
        this.context = context;
        this.expressAd = expressAd;
        container = adContainer;
        this.adView = adView;
        expressAd.setAutoSwitchAd(3);
    }

    /*package*/ final void fadeIn(boolean fade) {
        // adView is made clickable in both paths, before it becomes visible.
        adView.setClickable(true);
        if (!fade) {
            adView.setAlpha(1.0f);
        } else {
            // Starts 600 ms after the call and lasts 300 ms, so adView is fully opaque at 900 ms,
            // after the container's 560 ms delay plus 200 ms slide.
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(adView, "alpha", 0.0f, 1.0f);
            anim3.setDuration(300);
            anim3.setInterpolator(new EaseInterpolator());
            anim3.setStartDelay(600);
            anim3.start();
        }
    }

    @Override
    public final void destroy() {
        // Guard makes repeated destroy calls harmless.
        if (!destroyed) {
            destroyed = true;
            context = null;
            listener = null;
            if (expressAd != null) {
                expressAd.release();
                expressAd = null;
            }
        }
    }

    @Override
    public final void setListener(AdDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public final void show(final boolean fade) {
        if (destroyed) {
            return;
        }

        // A click is reported as onDismissed; there is no separate click event for the listener.
        expressAd.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
            @Override
            public final void onAdClicked() {
                // The field is read when the callback fires, so callbacks arriving after destroy
                // nulls the listener are dropped.
                if (listener != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public final void onAdShown() {
                if (listener != null) {
                    listener.onShown();
                }
            }
        });

        // Clearing first keeps the wrapper as the container's only child.
        container.removeAllViews();
        if (ResultNotifier.isSmallScreen()) {
            // For example, at density 2.0 this gives 180 px of top padding and 32 px of bottom
            // padding.
            container.setPadding(0, (int) (90.0f * context.getResources().getDisplayMetrics().density), 0, (int) (16.0f * context.getResources().getDisplayMetrics().density));
        } else {
            container.setPadding(0, 0, 0, 0);
        }
        container.addView(expressAd, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!fade) {
            fadeIn(false);
        } else {
            // Hidden so the ad is not seen at its final place before it slides in.
            container.setAlpha(0.0f);
            final ExpressAdWrapperView adWrapper = expressAd;
            // Waits for layout because the container height used as the slide distance is only
            // known after layout.
            adWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // Below API 16 only the older removal method exists; removing the listener
                    // keeps the animation to one run.
                    if (Build.VERSION.SDK_INT < 16) {
                        adWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        adWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Layout can finish after destroy, so the animation is skipped then.
                    if (!destroyed) {
                        // Slides up from one container height, for example 800 px, to 0 over 200
                        // ms after a 560 ms delay.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(container, "translationY", container.getHeight(), 0);
                        anim.setDuration(200);
                        anim.setInterpolator(new EaseInterpolator());
                        anim.setStartDelay(560);
                        anim.start();

                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1.0f);
                        anim2.setDuration(100);
                        anim2.setInterpolator(new EaseInterpolator());
                        anim2.setStartDelay(560);
                        anim2.start();

                        fadeIn(true);
                    }

                }
            });
        }


    }
}
