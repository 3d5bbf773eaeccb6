/*
 * Returns a new OrganizerDetailCard on every call, under the name "OrganizerDetail", which matches
 * the card's own getName.
 */
package com.solvivan.rocketclean;

public final class OrganizerDetailCardFactory implements AdPlacementFactory {

    @Override
    public final String getName() {
        return "OrganizerDetail";
    }

    @Override
    public final AdPlacement createCard() {
        return new OrganizerDetailCard();
    }
}
