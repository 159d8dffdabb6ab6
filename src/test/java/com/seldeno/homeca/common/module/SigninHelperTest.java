/*
 * Calls SigninHelper's static requests against the test server for one seeded sign-in device. The
 * push rule test switches the flag off and on, reading it back each time, then checks that another
 * account is refused. records builds a day's start and end stamps from the local calendar. It
 * returns each row as time, name and sign type, so the paging test compares plain strings page by
 * page.
 */
package com.seldeno.homeca.common.module;

import static org.junit.Assert.assertEquals;

import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.common.services.ServiceResult2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The sign-in (QDB) device QDB0001 of K13800000001 through SigninHelper, called as
 * SigninPushAddActivity and TrapInfoActivity call it.
 */
@RunWith(RobolectricTestRunner.class)
public class SigninHelperTest extends ServerTestBase {

    private static final String USER = "K13800000001";

    @Test
    public void pushRuleSetIsReadBack() {
        // getData is the rule as an int, 1 for on and 0 for off; the seed starts it on.
        assertEquals(1, (int) SigninHelper.getpushrule("QDB0001", USER).getData()); // seeded on
        // Code 0 means the server accepted the change.
        assertEquals(0, SigninHelper.setpushrule("QDB0001", USER, false).getCode());
        assertEquals(0, (int) SigninHelper.getpushrule("QDB0001", USER).getData());
        assertEquals(0, SigninHelper.setpushrule("QDB0001", USER, true).getCode());
        assertEquals(1, (int) SigninHelper.getpushrule("QDB0001", USER).getData());
        // not the account's device: refused, nothing stored
        assertEquals(2, SigninHelper.setpushrule("QDB0001", "K13800000002", true).getCode());
        // Reading is refused with the same code for an account that doesn't own the device.
        assertEquals(2, SigninHelper.getpushrule("QDB0001", "K13800000002").getCode());
    }

    /** The records of the day that many days ago, page by page of limit, as TrapInfoActivity asks. */
    private List<String> records(int daysAgo, int page, int limit) {
        Calendar c = Calendar.getInstance();
        // Counted back from today's local date, so the seeded days are relative to the day of the
        // run.
        c.add(Calendar.DATE, -daysAgo);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
        // The range covers the whole day, yyyyMMdd followed by 000000 to 235959; page and limit
        // pass through unchanged.
        ServiceResult2<List<TrapInfo>> sr = SigninHelper.getpushrecord(USER, "QDB0001", day + "000000",
                day + "235959", page, limit);
        assertEquals(0, sr.getCode());
        // TrapTime comes back as yyyy-MM-dd then the time, so its first ten characters must match
        // the day in that form, and the part from index 11 on is the time.
        String dashed = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
        List<String> rows = new ArrayList<String>();
        for (TrapInfo t : sr.getData()) {
            assertEquals(dashed, t.getTrapTime().substring(0, 10));
            rows.add(t.getTrapTime().substring(11) + " " + t.getUserName() + " " + t.getSignType());
        }
        return rows;
    }

    @Test
    public void pushRecordsOfADayAreThatDaysOnlyNewestFirst() {
        // Yesterday has four rows, newest first.
        assertEquals(Arrays.asList("18:10:00 Bob Li 2", "18:02:45 Alice Wang 2", "09:05:33 Bob Li 1",
                "08:52:10 Alice Wang 1"), records(1, 1, 10));
        // Page 1 with limit 3 holds the three newest and page 2 the one left, so pages count from
        // 1.
        assertEquals(Arrays.asList("18:10:00 Bob Li 2", "18:02:45 Alice Wang 2", "09:05:33 Bob Li 1"),
                records(1, 1, 3));
        assertEquals(Arrays.asList("08:52:10 Alice Wang 1"), records(1, 2, 3));
        assertEquals(Arrays.asList("08:40:00 Carol Chen 1"), records(0, 1, 10));
        // A day with no rows gives an empty list with code 0, not an error.
        assertEquals(new ArrayList<String>(), records(3, 1, 10));
    }
}
