/*
 * Registers the CPU cooler placement as "CpuCooler" and builds a new CpuCoolerCard on each
 * createCard call.
 */
package com.solvivan.rocketclean;

public final class CpuCoolerModuleFactory implements AdPlacementFactory {
    @Override
    public final String getName() {
        return "CpuCooler";
    }

    @Override
    public final AdPlacement createCard() {
        return new CpuCoolerCard();
    }
}
