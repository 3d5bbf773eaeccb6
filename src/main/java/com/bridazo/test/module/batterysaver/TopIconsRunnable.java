/*
 * Plays the icon pulse for an upward sweep, posted 500 ms after the sweep starts: the center icon
 * at once, then middle, right and left at 100, 130 and 150 ms. Each icon fades to a peak alpha and
 * back while sliding upward with the beam. The peaks are 0.8 for the center, 0.6 for the middle
 * and 0.4 for the side icons.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.solvivan.rocketclean.BitmapUtils;

final class TopIconsRunnable implements Runnable {
    final BatterySaverScanActivity activity;

    TopIconsRunnable(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // One reversed repeat makes two 240 ms legs, 0 to 0.8 then back to 0, ending together with
        // the 480 ms slide.
        ObjectAnimator anim = ObjectAnimator.ofFloat(activity.centerIcon, "alpha", 0f, 0.8f);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(1);
        anim.setDuration(240).start();

        // Rises 30 dp from no offset.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.centerIcon, "translationY", 0, - BitmapUtils.dpToPx(30));
        anim2.setDuration(480).start();

        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(activity.leftIcon, "alpha", 0f, 0.4f);
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(1);
                anim.setDuration(240).start();

                // Goes from 20 dp down to 10 dp up, a 30 dp rise; the middle and right icons rise
                // 27 and 26 dp.
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.leftIcon, "translationY",
                        BitmapUtils.dpToPx(20), - BitmapUtils.dpToPx(10));
                anim2.setDuration(480).start();
            }
        }, 150);

        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(activity.middleIcon, "alpha", 0f, 0.6f);
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(1);
                anim.setDuration(240).start();

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.middleIcon, "translationY",
                        BitmapUtils.dpToPx(43), BitmapUtils.dpToPx(16));
                anim2.setDuration(480).start();
            }
        }, 100);

        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(activity.rightIcon, "alpha", 0f, 0.4f);
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(1);
                anim.setDuration(240).start();

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.rightIcon, "translationY",
                        BitmapUtils.dpToPx(27), BitmapUtils.dpToPx(1));
                anim2.setDuration(480).start();
            }
        }, 130);

    }
}
