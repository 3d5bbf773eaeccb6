package com.solvivan.rocketclean;

/**
 * Content URIs the lock screens watch. A change notified on adClickUri means the user opened
 * something from the lock screen (an ad, a notification, a settings page), so the screen closes.
 */
public final class LockerUris {
    public static final String adClickUri = "content://" + AppContext.getContext().getPackageName() + ".locker/ad_click";

    private LockerUris() {
    }
}
