package com.solvivan.rocketclean;

import java.util.Locale;

/**
 * A byte count split for display: value "12.3", unit "MB", text "12.3 MB". Units step by 1024;
 * bytes are shown whole, larger units with one decimal.
 */
public final class FormattedSize {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public final String value;
    public final String unit;
    public final String text;

    public FormattedSize(long bytes) {
        double size = Math.max(bytes, 0L);
        int index = 0;
        while (size >= 1024 && index < UNITS.length - 1) {
            size /= 1024;
            index++;
        }
        value = index == 0 ? String.valueOf((long) size) : String.format(Locale.getDefault(), "%.1f", size);
        unit = UNITS[index];
        text = value + " " + unit;
    }
}
