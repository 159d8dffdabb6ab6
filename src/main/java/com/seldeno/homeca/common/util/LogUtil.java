/*
 * Logs a throwable at error level, with its message as the text.
 */
package com.seldeno.homeca.common.util;

import android.util.Log;

/**
 * Error logging through android.util.Log.
 */
public class LogUtil {

	public static void e(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr.getMessage()), tr);
	}
}
