/*
 * Stand-in for eu.davidea AbstractFlexibleItem under its obfuscated name epr: the ExpandableItemBase
 * row with the two setters BlacklistFragment calls by their obfuscated names.
 */
package com.solvivan.rocketclean;

public abstract class epr extends ExpandableItemBase {
    /** setSelectable(false) */
    public void j() {
        setSelectable(false);
    }

    /** setDraggable */
    public void o(boolean draggable) {
        setDraggable(draggable);
    }
}
