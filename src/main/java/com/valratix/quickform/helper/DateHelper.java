/*
 * Static helpers that parse and format with a pattern in the default time zone, read numeric
 * fields, and compare or move dates by calendar day.
 */
package com.valratix.quickform.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date parsing, formatting and calendar arithmetic for the date pickers.
 */
public class DateHelper {

    /**
     * Null when the text does not fit the pattern.
     */
    public static Date dateFromString(String s, String pattern) {
        try {
            // A new SimpleDateFormat each call, since instances are not thread-safe; the default
            // locale and time zone apply.
            return new SimpleDateFormat(pattern).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String stringFromDate(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    /**
     * The number shown by one field of the date, e.g. 2024 for "yyyy" or 9 for "HH" at 09:30.
     */
    public static int timeInt(Date d, String pattern) {
        // Only numeric fields work: "MMM" gives text such as "Sep", and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(stringFromDate(d, pattern));
    }

    /**
     * Calendar days from one date to another, whatever their times of day: 1990-01-01 23:00 to
     * 1990-01-03 01:00 gives 2.
     */
    public static int daysBetween(Date from, Date to) {
        // Both dates are reduced to whole days first, so times of day cancel out; the result is
        // negative when to is earlier than from.
        return (int) (utcDay(to) - utcDay(from));
    }

    /**
     * The local calendar date counted as days in UTC, so daylight-saving shifts do not matter.
     */
    private static long utcDay(Date d) {
        Calendar local = Calendar.getInstance();
        local.setTime(d);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the hour, minute, second and millisecond fields, so only the date is
        // counted.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        // Midnight UTC divides exactly: 1990-01-01 gives 7305, the days since 1970-01-01.
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    /**
     * The same time of day on the last day of the date's month.
     */
    public static Date lastDayOfMonth(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Feb 2024 has an actual maximum of 29, so 2024-02-10 09:30 becomes 2024-02-29 09:30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }
}
