/*
 * When the caption fade-in ends, starts the real clean of every scanned package and, at the same
 * moment, a three-second on-screen countdown of the remaining count.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

final class CountdownStartListener extends AnimatorListenerAdapter {
    final AppCleanAnimationActivity activity;

    CountdownStartListener(AppCleanAnimationActivity appCleanAnimationActivity) {
        activity = appCleanAnimationActivity;
    }


    @Override
    public final void onAnimationEnd(Animator animator) {
        List<HSAppMemory> hsAppMemoryList = new ArrayList<>();
        for (String packageName : activity.scannedPackages) {
            hsAppMemoryList.add(new HSAppMemory(packageName));
        }
        // The clean runs through MemoryScanner's shared instance and reports to
        // BatteryCleanListener; the animation chain goes on without waiting for it.
        MemoryScanner.Holder.getInstance().startClean(hsAppMemoryList, new BatteryCleanListener(activity));

        // The countdown is time-based and not tied to clean progress: with 12 packages, the text
        // steps from 12 to 0 over 3000 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(activity.scannedPackages.size(), 0);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int kk = (int) valueAnimator.getAnimatedValue();
                activity.countView.setText(String.valueOf(kk));
            }
        });
        valueAnimator.start();
    }
}
