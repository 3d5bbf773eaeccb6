/*
 * Decides whether the current time lies between two times of day written as HH:mm. Both times are
 * anchored to today's date in the default time zone, and ranges that cross midnight are handled.
 */
package com.solvivan.rocketclean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeSectionChecker {

    public static String DATE_PATTERN = "yyyy-MM-dd";
    public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Joins today's date with the given HH:mm and parses the result back into epoch milliseconds.
     * Any parse failure returns 0, which the caller reads as no restriction.
     */
    private static long parseTimeOfDay(String timeOfDay) {
        try {
            SimpleDateFormat ymdFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            String sectionTimeString = new SimpleDateFormat(DATE_PATTERN).format(new Date()) + " " + timeOfDay;
            Date date = ymdFormat.parse(sectionTimeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public static boolean isWithinTimeSection(String sectionStartTimeOfDay, String sectionEndTimeOfDay) {
        long sectionStartTime = parseTimeOfDay(sectionStartTimeOfDay);
        long sectionEndTime = parseTimeOfDay(sectionEndTimeOfDay);
        long now = System.currentTimeMillis();
        // If either bound cannot be parsed, the check passes rather than blocking.
        if (sectionStartTime == 0 || sectionEndTime == 0) {
            return true;
        }

        // A start after the end means the section crosses midnight. For example, 22:00–06:00 moves
        // the end 24 h forward, to 06:00 tomorrow, or before 06:00 the start back to 22:00 yesterday.
        if (sectionStartTime > sectionEndTime) {
            if (now < sectionEndTime) {
                sectionStartTime = sectionStartTime - 86400000L;
            } else {
                sectionEndTime = sectionEndTime + 86400000L;
            }
        }

        // Both bounds are exclusive. With 09:00 to 17:00, the time 12:00 passes, but exactly 09:00
        // does not. The result is logged either way.
        if ((sectionStartTime < now) && (sectionEndTime > now)) {
            AnalyticsLogger.log("Autopilot:true," + "sectionStartTime\uFF1A" + sectionStartTime + "\n" + "sectionEndTime" + sectionEndTime + "\n" + "now time\uFF1A" + now);
            return true;
        } else {
            AnalyticsLogger.log("Autopilot:false," + "sectionStartTime\uFF1A" + sectionStartTime + "\n" + "sectionEndTime" + sectionEndTime + "\n" + "now time\uFF1A" + now);
            return false;
        }
    }
}
