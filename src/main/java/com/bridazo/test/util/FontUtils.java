package com.bridazo.test.util;

import android.graphics.Typeface;

import com.solvivan.rocketclean.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, each loaded once.
 */
public final class FontUtils {
    private static final Map<String, Typeface> cache = new HashMap<>();

    private FontUtils() {
    }

    /**
     * The typeface in the asset file at assetPath (e.g. "fonts/RobotoSlab-Bold.ttf"), or the
     * default typeface when the file cannot be loaded.
     */
    public static synchronized Typeface getTypeface(String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
