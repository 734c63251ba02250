/*
 * Converts epoch milliseconds and date strings between patterns. A new SimpleDateFormat is made on
 * every call, so no formatter state is shared between callers. Locale.CHINA fixes month and day
 * names; the time zone is the device default.
 */
package com.velrinex.xingkongbeibei.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * Now, in milliseconds.
     */
    public static long getInTime() {
        return System.currentTimeMillis();
    }

    public static String getLongToString(long time, String pattern) {
        // Example: pattern "yyyy-MM-dd HH:mm" gives the local date and time of that instant.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Re-formats a date string; the string comes back unchanged when it does not match fromPattern.
     */
    public static String getStringToString(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            // parse reads from the start of the string and may ignore trailing text beyond
            // fromPattern.
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            L.e("getStringToString: " + e.getMessage());
            return date;
        }
    }
}
