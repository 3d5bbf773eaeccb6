package com.solvivan.rocketclean;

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

    public static PreferenceStore2 getPrefs() {
        return PreferenceStore2.getInstance(RocketCleanApplication.getContext(), "rocket_clean_cpu_cooler");
    }

    public static boolean isCoolerReady() {
        // Refreshes the cooler state before reading it, so the readiness is not stale.
        CpuCoolerAction.update();
        return CpuCoolerState.isReady();
    }
}
