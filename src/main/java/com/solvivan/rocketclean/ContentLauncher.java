package com.solvivan.rocketclean;

import android.app.Activity;

/**
 * <p>Launches a content from an activity.
 */
public interface ContentLauncher extends CardComponent {
    /**
     * Starts this content from activity. The other arguments pass along the caller's entrance,
     * origin, event name and labels.
     */
    void launch(Activity activity, String entrance, String origin, String eventName, CharSequence label, CharSequence subtitle);
}
