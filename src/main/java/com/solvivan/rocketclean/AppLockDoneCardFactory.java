package com.solvivan.rocketclean;

/**
 * Done-page card kind "AppLock" for CardFactory: a new AppLockDoneCard for each page.
 */
public final class AppLockDoneCardFactory implements AdPlacementFactory {

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public AdPlacement createCard() {
        return new AppLockDoneCard();
    }
}
