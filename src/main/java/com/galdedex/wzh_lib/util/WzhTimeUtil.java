/*
 * Formats the current time in fixed patterns and turns a timestamp string into a relative Chinese
 * label. getPublishTime hands the text to parseTime, which tries epoch digits and then three date
 * patterns through convertStringDate2long, and compares the result with the current clock. Every
 * formatter is built per call with Locale.CHINA and the default time zone.
 */
package com.galdedex.wzh_lib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WzhTimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * "yyyy-MM-dd HH:mm:ss" (also "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or epoch milliseconds) to a label:
     * 刚刚, N分钟前, N小时前, N天前 (under 30 days), else yyyy-MM-dd. Text that is not a date comes back as is.
     */
    public static String getPublishTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        long time = parseTime(dateTime.trim());
        if (time < 0) {
            return dateTime;
        }
        // A time in the future gives a negative diff and so "刚刚"; the divisions below truncate,
        // e.g. 90 minutes is 5,400,000 ms, and 5,400,000 / HOUR = 1 gives "1小时前".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    private static long parseTime(String text) {
        // Ten digits are read as epoch seconds and scaled to milliseconds ("1600000000" becomes
        // 1600000000000); eleven to thirteen digits are taken as milliseconds.
        if (text.matches("\\d{10,13}")) {
            long value = Long.parseLong(text);
            return text.length() == 10 ? value * 1000 : value;
        }
        // Longest pattern first: SimpleDateFormat.parse(String) may stop before the end of the
        // text, so trying "yyyy-MM-dd" first would accept a full date-time and drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            long time = convertStringDate2long(text, pattern);
            if (time != -1) {
                return time;
            }
        }
        return -1;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Now as "HH:mm".
     */
    public static String getCurrentHourMinute() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Milliseconds of date read with pattern, -1 when it does not parse.
     */
    public static long convertStringDate2long(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long minuteMillisecond(int minutes) {
        return minutes * MINUTE;
    }
}
