/*
 * Plays the icon pulse for a downward sweep, posted 500 ms after the sweep starts: the center icon
 * at once, then middle at 100 ms, right at 130 ms and left at 150 ms. Each icon fades in and back
 * out while sliding down, matching the beam's direction.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.solvivan.rocketclean.BitmapUtils;

final class BottomIconsRunnable implements Runnable {
    final BatterySaverScanActivity activity;

    BottomIconsRunnable(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // REVERSE with one repeat plays 0 to 0.8 and back to 0 in two 240 ms legs totalling 480
        // ms. That matches the length of the slide, so the icon is invisible again when it stops.
        ObjectAnimator anim = ObjectAnimator.ofFloat(activity.centerIcon, "alpha", 0f, 0.8f);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(1);
        anim.setDuration(240).start();

        // Moves 34 dp down, from -28 dp to 6 dp; the other icons move 26 to 35 dp down.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.centerIcon, "translationY", - BitmapUtils.dpToPx(28), BitmapUtils.dpToPx(6));
        anim2.setDuration(480).start();

        // Delayed through the activity handler so onPause can drop pulses that have not started
        // yet.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(activity.leftIcon, "alpha", 0f, 0.4f);
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(1);
                anim.setDuration(240).start();

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.leftIcon, "translationY",
                        - BitmapUtils.dpToPx(30), - BitmapUtils.dpToPx(4));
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
                        - BitmapUtils.dpToPx(59), - BitmapUtils.dpToPx(24));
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
                        - BitmapUtils.dpToPx(33), - BitmapUtils.dpToPx(6));
                anim2.setDuration(480).start();
            }
        }, 130);

    }
}
