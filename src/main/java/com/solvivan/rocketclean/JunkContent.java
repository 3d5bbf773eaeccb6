/*
 * Abstract junk content base holding an id and source; its name is always "Junk".
 */
package com.solvivan.rocketclean;

public abstract class JunkContent implements DynamicCard {
    String contentId;
    String source;

    @Override
    public final String getName() {
        return "Junk";
    }
}
