package com.evriza.platform.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to text and back, in the device's time zone. Patterns are SimpleDateFormat patterns.
 * Text that cannot be read gives 0 (millis), null (Date) or the text unchanged (conversions).
 */
public class DateFormatUtil {

    /**
     * The pattern of appointment times the server uses, e.g. "2019-02-20 08:30".
     */
    public static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * Patterns {@link #parse(String)} tries, longest first.
     */
    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", PATTERN_MINUTE, "yyyy-MM-dd"};

    private static SimpleDateFormat formatter(String pattern) {
        // SimpleDateFormat is not thread-safe, so each call gets its own.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static String format(long millis, String pattern) {
        return formatter(pattern).format(new Date(millis));
    }

    public static String format(Calendar calendar, String pattern) {
        return format(calendar.getTimeInMillis(), pattern);
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        return format(calendar, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * Formats epoch milliseconds given as text; null when the text is not a number.
     */
    public static String formatDate(String millis, String pattern) {
        if (TextUtils.isEmpty(millis)) {
            return null;
        }
        try {
            return format(Long.parseLong(millis.trim()), pattern);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The date to the minute, as "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(Date date) {
        return formatter(PATTERN_MINUTE).format(date);
    }

    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return formatter(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static long parseToMillis(String text, String pattern) {
        Date date = parseDate(text, pattern);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; 0 for anything else.
     */
    public static long parse(String text) {
        for (String pattern : PARSE_PATTERNS) {
            if (text != null && text.trim().length() == pattern.length()) {
                long millis = parseToMillis(text, pattern);
                if (millis != 0) {
                    return millis;
                }
            }
        }
        return 0;
    }

    /**
     * Rewrites a date from one pattern to another; the text unchanged if it does not fit the
     * first pattern.
     */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        Date date = parseDate(text, fromPattern);
        return date == null ? text : formatter(toPattern).format(date);
    }
}
