/*
 * Supplies the "Security" placement by creating a new SecurityCard on each call.
 */
package com.solvivan.rocketclean;

public final class SecurityCardFactory implements AdPlacementFactory {
    @Override
    public final AdPlacement createCard() {
        return new SecurityCard();
    }

    @Override
    public final String getName() {
        return "Security";
    }
}
