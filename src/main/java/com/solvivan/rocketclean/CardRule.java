package com.solvivan.rocketclean;

/**
 * Content shown by the main-back placement when the user leaves the main screen.
 */
public interface CardRule extends BaseRule {
    void show(ToolbarBaseActivity activity);
}
