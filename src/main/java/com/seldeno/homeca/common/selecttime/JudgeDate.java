/*
 * A class that cannot be instantiated, holding one strict date check that parses the text with the
 * given pattern.
 */
package com.seldeno.homeca.common.selecttime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a date in a given SimpleDateFormat pattern.
 */
public class JudgeDate {

    private JudgeDate() {
    }

    /** Strict: "2014-02-30" is not a "yyyy-MM-dd" date; null or empty text is none. */
    public static boolean isDate(String s, String pattern) {
        if (s == null || s.length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Without this, SimpleDateFormat would roll an out-of-range day such as February 30 into
        // March and accept it.
        format.setLenient(false);
        try {
            format.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
