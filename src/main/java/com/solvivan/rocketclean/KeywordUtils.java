package com.solvivan.rocketclean;

import java.util.Map;
import java.util.TreeMap;

/**
 * Targeting keywords in MoPub's form, "key:value" pairs joined by commas.
 */
public final class KeywordUtils {
    private KeywordUtils() {
    }

    /**
     * Keys in sorted order; an empty or null map gives "".
     */
    public static String buildKeywords(Map<String, String> keywords) {
        if (keywords == null || keywords.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(keywords).entrySet()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return builder.toString();
    }
}
