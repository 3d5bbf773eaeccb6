package com.solvivan.rocketclean;

/**
 * Actions of the vital notification views shown on the lock screen (guide, list and settings).
 */
public interface VitalNotificationClickListener {
    /**
     * The settings button was tapped.
     */
    void onSettingClick();

    /**
     * The shown notifications changed (removed, opened) or the user left for system settings;
     * the view is done.
     */
    void onRemoveClick();

    /**
     * The view's back or close button was tapped.
     */
    void onCloseClick();

    /**
     * The hardware back key was pressed while the view had focus.
     */
    void onMoreClick();
}
