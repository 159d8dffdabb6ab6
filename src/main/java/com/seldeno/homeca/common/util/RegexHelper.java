/*
 * Wraps java.util.regex in a null-tolerant whole-string match and a builder of alternation
 * patterns.
 */
package com.seldeno.homeca.common.util;

import java.util.regex.Pattern;

/**
 * Regular expression helpers.
 */
public class RegexHelper {

	/**
	 * Whole-string match; a null input never matches.
	 */
	public static boolean matches(String input, String regex) {
		return input != null && Pattern.matches(regex, input);
	}

	/**
	 * Joins the patterns as alternatives: {"a", "b"} gives "(a)|(b)".
	 */
	public static String concat(String[] regexes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < regexes.length; i++) {
			if (i > 0)
				sb.append('|');
			// Each pattern gets its own group, so a pattern with an inner | stays one alternative;
			// an empty array gives "".
			sb.append('(').append(regexes[i]).append(')');
		}
		return sb.toString();
	}
}
