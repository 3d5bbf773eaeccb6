package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Asks every open charging or lock screen to close, e.g. before the user is sent to a system
 * settings page or when one of them is destroyed. The screens listen for ACTION_CLEAN, which is
 * sent to this package only.
 */
public final class ChargingScreenCleaner {
    public static final String ACTION_CLEAN = "com.solvivan.rocketclean.ACTION_CLEAN_CHARGING_SCREEN";

    private ChargingScreenCleaner() {
    }

    public static void clean(Context context) {
        Intent intent = new Intent(ACTION_CLEAN);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
