/*
 * Returns a new OrganizerCard on every call, under the name "Organizer".
 */
package com.solvivan.rocketclean;

public final class OrganizerCardFactory implements AdPlacementFactory {

    @Override
    public final String getName() {
        return "Organizer";
    }

    @Override
    public final AdPlacement createCard() {
        return new OrganizerCard();
    }
}
