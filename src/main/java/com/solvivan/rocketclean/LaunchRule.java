package com.solvivan.rocketclean;

/**
 * Content shown on the main screen when the user comes back from a done page.
 */
public interface LaunchRule {
    /**
     * Key of this content in the placement's weight maps.
     */
    String getName();

    /**
     * Whether the content may be shown for the given trigger source.
     */
    boolean isApplicable(String source);

    void show(ToolbarBaseActivity activity);
}
