package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Permissions the app defines for itself.
 */
public final class AppPermissions {

    private AppPermissions() {
    }

    /**
     * Signature permission guarding the app's internal broadcasts (session start/end, attribution
     * result): "&lt;package&gt;.permission.BROADCAST". The manifest declares it and uses it, so every
     * process of the app may send such broadcasts and nothing else can.
     */
    public static String getBroadcastPermission(Context context) {
        return context.getPackageName() + ".permission.BROADCAST";
    }
}
