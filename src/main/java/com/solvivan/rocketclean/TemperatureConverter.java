package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared CPU cooler helpers: unit conversion, a random index and access to the cooler preference
 * store.
 */
public final class TemperatureConverter {
    private static final long[] phaseOneDelays = new long[]{0L, 320L, 120L, 320L};
    private static final long[] phaseTwoDelays = new long[]{1000L, 1320L, 1120L, 1320L};
    private static final long[] phaseThreeDelays = new long[]{2000L, 2320L, 2120L, 2320L};
    private static final float[] scaleFactors = new float[]{0.7F, 0.3F, 0.3F, 0.5F};
    private static final float[] sizes = new float[]{200.0F, 200.0F, 200.0F, 200.0F};
    private static final float[] offsets = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
    /** One float of animateViews; phases start 1000 ms apart and staggers reach 320 ms. */
    private static final long PHASE_MS = 680L;

    public static int pickRandomIndex() {
        // Math.random() is in [0, 1). Times 100, mod 4, plus 1 gives [1, 5), which truncates to
        // 1..4. For example, 0.4137 gives 41.37, then 1.37, then 2.37, so the index is 2.
        int randomIndex = (int) (100.0 * Math.random() % 4.0 + 1.0);
        CpuCoolerState.saveRandomIndex(randomIndex);
        return randomIndex;
    }

    public static float toFahrenheit(float celsius) {
        // Callers truncate the result: 37 gives 98.6, 41 gives 105.8 and shows as 105.
        return 32.0F + celsius * 1.8F;
    }

    /**
     * Floats up to four views (snow flakes over the gauge) up three times each. Phase k of view i
     * starts at phase k's delay for i, lifts the view by sizes[i] + offsets[i] px while it grows
     * from scaleFactors[i] to full size and fades in and out, and lasts PHASE_MS so the phases
     * never overlap. Nothing runs when the activity is finishing.
     */
    public static void animateViews(Activity activity, View[] views) {
        if (activity == null || activity.isFinishing() || views == null) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < views.length && i < sizes.length; i++) {
            View view = views[i];
            if (view == null) {
                continue;
            }
            long[] starts = {phaseOneDelays[i], phaseTwoDelays[i], phaseThreeDelays[i]};
            for (long start : starts) {
                ObjectAnimator phase = ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat("translationY", 0f, -(sizes[i] + offsets[i])),
                        PropertyValuesHolder.ofFloat("scaleX", scaleFactors[i], 1f),
                        PropertyValuesHolder.ofFloat("scaleY", scaleFactors[i], 1f),
                        PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f));
                phase.setDuration(PHASE_MS);
                phase.setStartDelay(start);
                animators.add(phase);
            }
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }

    public static PreferenceStore2 getPrefs() {
        return PreferenceStore2.getInstance(RocketCleanApplication.getContext(), "rocket_clean_cpu_cooler");
    }

    public static boolean isCoolerReady() {
        // Refreshes the cooler state before reading it, so the readiness is not stale.
        CpuCoolerAction.update();
        return CpuCoolerState.isReady();
    }
}
