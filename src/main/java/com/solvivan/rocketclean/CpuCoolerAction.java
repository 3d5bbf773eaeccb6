package com.solvivan.rocketclean;

/**
 * Changes of the CPU cooler state made outside the cooler screens.
 */
public final class CpuCoolerAction {

    private CpuCoolerAction() {
    }

    /**
     * The charging screen shows the CPU as hot in another colour; records when that happened.
     */
    public static void changeColor() {
        CpuCoolerState.setLastChangeTime(System.currentTimeMillis());
    }

    /**
     * Ends a cool-down whose window has passed, so the stored flag matches isCoolingDown.
     */
    public static void update() {
        if (!CpuCoolerState.isCoolingDown()) {
            CpuCoolerState.setCooling(false);
        }
    }
}
