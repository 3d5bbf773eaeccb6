package com.solvivan.rocketclean;

import java.util.Calendar;

/**
 * Calendar-day checks in the device time zone.
 */
public final class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    /**
     * True when time falls on today's date; 0 (never stored) is not today.
     */
    public static boolean isToday(long time) {
        return isSameDay(System.currentTimeMillis(), time);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole days passed since time, e.g. 0 on the same day up to 24 hours later.
     */
    public static int getDaysSince(long time) {
        return (int) ((System.currentTimeMillis() - time) / DAY_MILLIS);
    }
}
