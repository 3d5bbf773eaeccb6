package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Colours taken from the current theme's attributes.
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    /**
     * The colour the attribute holds in the context's theme; 0 when it is not set.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        // Through the context, so a colour list that reads theme attributes gets them.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : 0;
    }

    /**
     * The raw value of an integer attribute (or of a colour written inline) in the context's
     * theme; 0 when it is not set.
     */
    public static int getAttrValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }

    /**
     * Same as getThemeColor.
     */
    public static int resolveColor(Context context, int attr) {
        return getThemeColor(context, attr);
    }

    /**
     * colorPrimary of the application's theme.
     */
    public static int getPrimaryColor() {
        return getThemeColor(AppContext.getContext(), R.attr.colorPrimary);
    }
}
