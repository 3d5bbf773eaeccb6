/*
 * Alert content that reports whether it can be shown and then shows itself on an activity.
 */
package com.solvivan.rocketclean;

public interface AlertContent extends CardComponent {
    boolean isValid();

    void show(ToolbarBaseActivity activity);
}
