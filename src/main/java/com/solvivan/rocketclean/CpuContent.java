package com.solvivan.rocketclean;

/**
 * The "CpuCooler" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/CpuCooler/Enable, default off) and the CPU was not
 * cooled recently.
 */
public final class CpuContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "CpuCooler";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "CpuCooler", "Enable"})
                && !CpuCoolerState.isRecentlyCooled();
    }
}
