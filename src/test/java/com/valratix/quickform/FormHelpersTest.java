/*
 * Checks the static helpers in isolation: DateHelper parsing, formatting and calendar arithmetic,
 * RegexHelper's whole-input matching, and StringHelper.matchRange against a StringRange of minimum
 * and maximum lengths.
 */
package com.valratix.quickform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valratix.quickform.helper.DateHelper;
import com.valratix.quickform.helper.RegexHelper;
import com.valratix.quickform.helper.StringHelper;
import com.valratix.quickform.helper.StringRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Job 20 of the form library: the date, regex and string-length helpers. */
@RunWith(RobolectricTestRunner.class)
public class FormHelpersTest {

    /**
     * A pattern down to the minute, used to build every date in these tests.
     */
    private static final String MINUTES = "yyyy-MM-dd HH:mm";

    @Test
    public void dateHelperParsesFormatsAndCountsCalendarDays() {
        // Text that doesn't fit the pattern yields null instead of throwing.
        assertNull(DateHelper.dateFromString("soon", "HH:mm"));
        Date morning = DateHelper.dateFromString("1990-01-01 09:30", MINUTES);
        assertEquals("09:30", DateHelper.stringFromDate(morning, "HH:mm"));
        assertEquals(9, DateHelper.timeInt(morning, "HH"));
        assertEquals(1990, DateHelper.timeInt(morning, "yyyy"));

        // Only 26 hours separate these times, yet daysBetween gives 2, so it counts calendar dates
        // crossed rather than whole 24-hour spans. The sign follows the argument order.
        Date lateNight = DateHelper.dateFromString("1990-01-01 23:00", MINUTES);
        Date earlyMorning = DateHelper.dateFromString("1990-01-03 01:00", MINUTES);
        assertEquals(2, DateHelper.daysBetween(lateNight, earlyMorning));
        assertEquals(-2, DateHelper.daysBetween(earlyMorning, lateNight));

        // Any date in February gives that month's last day: 29 in the leap year 2024 and 28 in
        // 2023.
        Date leap = DateHelper.lastDayOfMonth(DateHelper.dateFromString("2024-02-10 12:00", MINUTES));
        assertEquals("2024-02-29", DateHelper.stringFromDate(leap, "yyyy-MM-dd"));
        assertEquals(28, DateHelper.timeInt(DateHelper.lastDayOfMonth(DateHelper.dateFromString("2023-02-10 12:00", MINUTES)), "dd"));
    }

    @Test
    public void regexMatchesWholeInputAndPassesWithoutPattern() {
        // No pattern (null or empty) accepts any input, even null. With a pattern, null input
        // fails.
        assertTrue(RegexHelper.matches(null, null));
        assertTrue(RegexHelper.matches("anything", ""));
        assertFalse(RegexHelper.matches(null, "\\d+"));
        // "12a" fails \d+ although it starts with digits, because the whole input must match.
        assertFalse(RegexHelper.matches("12a", "\\d+"));
        assertTrue(RegexHelper.matches("123", "\\d+"));
    }

    @Test
    public void matchRangeTellsTooShortTooLongOrWithin() {
        // The result is -1 below the minimum, 1 above the maximum and 0 within. Both ends count as
        // within: "abc" with minimum 3 gives 0.
        assertEquals(-1, StringHelper.matchRange("ab", range(3, 5)));
        assertEquals(1, StringHelper.matchRange("abcdef", range(3, 5)));
        assertEquals(0, StringHelper.matchRange("abc", range(3, 5)));
        // Null text is measured as length 0, so it is short for a minimum of 3 and within for a
        // minimum of 0.
        assertEquals(-1, StringHelper.matchRange(null, range(3, 0)));
        assertEquals(0, StringHelper.matchRange(null, range(0, 5)));
    }

    private static StringRange range(int min, int max) {
        // StringRange's bounds are public fields, set directly since no constructor takes them
        // here.
        StringRange range = new StringRange();
        range.minLen = min;
        range.maxLen = max;
        return range;
    }
}
