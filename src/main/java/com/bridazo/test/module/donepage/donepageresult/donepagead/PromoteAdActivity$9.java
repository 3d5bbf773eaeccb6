package com.bridazo.test.module.donepage.donepageresult.donepagead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.ViewTreeObserver;

final class PromoteAdActivity$9 implements ViewTreeObserver.OnGlobalLayoutListener {
    final PromoteAdActivity activity;
    final View view;

    PromoteAdActivity$9(PromoteAdActivity promoteAdActivity, View view) {
        this.activity = promoteAdActivity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        if (Build.VERSION.SDK_INT < 16) {
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Slides the root up from one full height below to 0; a 600 px root starts 600 px lower.
        // The slide takes 200 ms and the 100 ms fade-in takes less, both starting after 560 ms.
        ObjectAnimator translation = ObjectAnimator.ofFloat(this.view, "translationY", new float[]{(float) this.view.getHeight(), 0.0f});
        translation.setDuration(200);
        translation.setInterpolator(new LinearOutSlowInInterpolator());
        translation.setStartDelay(560);
        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        translation.start();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.view, "alpha", new float[]{0.0f, 1.0f});
        alpha.setDuration(100);
        alpha.setInterpolator(new LinearOutSlowInInterpolator());
        alpha.setStartDelay(560);
        alpha.start();
        // The close button fade starts now, with its own 600 ms delay, so it appears just after
        // the ad has slid in.
        PromoteAdActivity.animateCloseButton(this.activity);
    }
}
