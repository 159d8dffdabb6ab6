/*
 * Checks a length against a range, converts objects to text while keeping null, and appends text
 * with an optional span.
 */
package com.valratix.quickform.helper;

import android.text.SpannableStringBuilder;

public class StringHelper {

	/**
	 * 
	 * 
	 * @param sour
	 *            目标字符串
	 * @param range
	 *            长度限制
	 * @return 小于0表示sour长度小于range中最小长度
	 * 
	 *         <pre>
	 *         大于0表示sour长度大于range中最大长度
	 *         等于0表示sour长度在范围值内
	 *         </pre>
	 */
	public static int matchRange(String sour, StringRange range) {
		// A limit of zero or less is ignored; with minLen 3 and maxLen 5, "ab" gives -1, "abcdef"
		// gives 1 and "abcd" gives 0.
		int result = 0;
		if (range != null) {
			if (sour == null) {
				if (range.minLen > 0)
					return -1;
				else if (range.maxLen > 0)
					return 0;
			}
			if (range.minLen > 0 && sour.length() < range.minLen)
				result = -1;
			else if (range.maxLen > 0 && sour.length() > range.maxLen)
				result = 1;
		}
		return result;
	}

	public static String toString(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	/**
	 * Returns the end position, so feeding it back as curPos chains appends with each span over
	 * just its own text.
	 */
	public static int appendSpan(SpannableStringBuilder ssb, String curStr,
			Object span, int curPos) {
		ssb.append(curStr);
		if (span != null)
			ssb.setSpan(span, curPos, curPos + curStr.length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		return curPos + curStr.length();
	}
}
