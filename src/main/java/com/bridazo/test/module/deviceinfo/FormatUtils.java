package com.bridazo.test.module.deviceinfo;

import com.solvivan.rocketclean.FormattedSize;

import java.util.Locale;

/**
 * Text for the device info rows.
 */
final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * A byte count with its unit, e.g. "3.4 GB".
     */
    static String format(long bytes) {
        return new FormattedSize(bytes).text;
    }

    /**
     * A number with one decimal, e.g. 12.0 gives "12.0".
     */
    static String format(float value) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}
