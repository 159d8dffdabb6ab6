/*
 * Wraps Pattern.matches with fixed rules for a missing pattern or missing input.
 */
package com.valratix.quickform.helper;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegexHelper {

    /**
     * Whole-string match. Without a pattern everything matches; without an input nothing does.
     */
    public static boolean matches(String input, String regex) {
        if (TextUtils.isEmpty(regex)) {
            return true;
        }
        // Pattern.matches compiles regex on every call; an invalid pattern throws
        // PatternSyntaxException.
        return input != null && Pattern.matches(regex, input);
    }
}
