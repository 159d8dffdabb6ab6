/*
 * Formats byte counts for display and checks e-mail and mobile-number input against fixed patterns
 * through RegexHelper.
 */
package com.seldeno.homeca.common.util;

import java.util.Locale;

/**
 * Text formatting and format checks.
 */
public class StringUtil {

	private static final String EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	private static final String MOBILE = "(\\+\\d+)?1\\d{10}";

	/**
	 * Byte count as text: 512 gives "512 B", 1536 gives "1.5 KB", then MB and GB.
	 */
	public static String formatSize(long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		String[] units = { "KB", "MB", "GB" };
		double size = bytes / 1024.0;
		int unit = 0;
		// Each step divides by 1024 but stops at GB, so 2 TB (2*1024^4 bytes) goes KB, MB, GB and
		// shows as "2048.0 GB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal point a dot whatever the device locale is.
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}

	public static boolean isEmail(String s) {
		return RegexHelper.matches(s, EMAIL);
	}

	/**
	 * A mobile number: 11 digits starting with 1, optionally led by "+country".
	 */
	public static boolean isMobileNO(String s) {
		return RegexHelper.matches(s, MOBILE);
	}
}
