package com.solvivan.rocketclean;

import android.app.Activity;

/**
 * Hands the actions of a permission request to PermissionRequestActivity: grantedAction runs when
 * the permission is granted, deniedAction when it is refused. Each is run once and cleared.
 */
public final class PermissionGuideManager {
    private static final PermissionGuideManager INSTANCE = new PermissionGuideManager();

    public Runnable grantedAction;
    public Runnable deniedAction;

    private PermissionGuideManager() {
    }

    public static PermissionGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs and clears the action for the result; the other action is cleared too.
     */
    void onResult(boolean granted) {
        Runnable action = granted ? grantedAction : deniedAction;
        grantedAction = null;
        deniedAction = null;
        if (action != null) {
            action.run();
        }
    }

    /**
     * Last step of the permission list: sends the user to turn on the app's accessibility service,
     * with the overlay hint, and runs grantedCallback once it is on.
     */
    public void showAccessibilityGuide(Activity activity, Runnable grantedCallback) {
        AccessibilityGuideLauncher.getInstance().showAccessibilityGuide(activity, grantedCallback,
                activity.getString(R.string.accessibility_guide_hint, activity.getString(R.string.app_name)), "");
    }
}
