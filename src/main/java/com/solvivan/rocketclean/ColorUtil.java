package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Color resources read the same way on every API level.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
