/*
 * Each call builds a new SimpleDateFormat with Locale.US, so no formatter is shared between
 * threads and digits stay ASCII whatever the device locale.
 */
package com.seldeno.homeca.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting.
 */
public class DateUtil {

	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE = "yyyy-MM-dd";

	/**
	 * Parses s with the pattern fmt; null when s is null or does not parse.
	 */
	public static Date getDateFromFormatString(String s, String fmt) {
		if (s == null)
			return null;
		try {
			// SimpleDateFormat parses leniently by default and reads only as far as the pattern
			// reaches, so text after a match is ignored.
			return new SimpleDateFormat(fmt, Locale.US).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Formats as "yyyy-MM-dd HH:mm:ss", the pattern getDateFromFormatString reads back.
	 */
	public static String date2String(Date date) {
		return toSimpleDateFormat(date, DATE_TIME);
	}

	/**
	 * The day of the calendar as "yyyy-MM-dd".
	 */
	public static String formatCalendarDate(Calendar calendar) {
		// Only the date part of the calendar's instant is kept, formatted in the default time zone
		// rather than the calendar's own.
		return toSimpleDateFormat(calendar.getTime(), DATE);
	}

	public static String toSimpleDateFormat(Date date, String fmt) {
		return new SimpleDateFormat(fmt, Locale.US).format(date);
	}
}
