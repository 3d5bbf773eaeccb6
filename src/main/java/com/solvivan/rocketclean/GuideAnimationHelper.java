package com.solvivan.rocketclean;

import android.widget.Toast;

/**
 * Points the user at the app boost toggle once the notification panel is open.
 */
public final class GuideAnimationHelper {
    private GuideAnimationHelper() {
    }

    public static void start() {
        Toast.makeText(AppContext.getContext(), R.string.appboost_toggle_guide, Toast.LENGTH_LONG).show();
    }
}
