/*
 * Stand-in for eu.davidea IFlexible under its obfuscated name epv, with the two setters
 * BlacklistFragment calls: j() = setSelectable(false), o(boolean) = setDraggable.
 */
package com.solvivan.rocketclean;

public interface epv {
    void j();

    void o(boolean draggable);
}
