/*
 * Checks DkbService.customerStatistics for DKB0001 in its three modes. Type 1 gives 24 hourly rows
 * for today, type 2 one row per day since this week's Monday, and type 3 one row per day since the
 * first of the month. Expected day rows are rebuilt from the DAYS table, and any day missing from
 * it must be zero, so rows outside the seeded days are checked too.
 */
package com.seldeno.homeca.common.services;

import static org.junit.Assert.assertEquals;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.TaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** DkbService.customerStatistics of DKB0001 for each type, as the DKB fragments ask for today. */
@RunWith(RobolectricTestRunner.class)
public class DkbServiceTest extends ServerTestBase {

    /** Seeded visits summed per day: days ago -> {in, out}. */
    private static final Map<Integer, int[]> DAYS = new HashMap<Integer, int[]>();

    static {
        DAYS.put(0, new int[]{32, 27});
        DAYS.put(1, new int[]{20, 18});
        DAYS.put(2, new int[]{15, 15});
        DAYS.put(7, new int[]{9, 7});
        DAYS.put(8, new int[]{11, 12});
        DAYS.put(20, new int[]{6, 6});
    }

    @SuppressWarnings("unchecked")
    private static List<CustomerStatistics> rows(int type) {
        // Every call passes the current time, so all rows are counted back from today.
        ServiceResult sr = DkbService.customerStatistics(new Date(), "DKB0001", type);
        assertEquals(TaskResult.OK, sr.getResultCode());
        return (List<CustomerStatistics>) sr.getReturnData();
    }

    private static void assertRow(CustomerStatistics cs, String day, int in, int out) {
        assertEquals(day, cs.getDay());
        assertEquals(day + " in", in, cs.getTrafficIn(), 0);
        assertEquals(day + " out", out, cs.getTrafficOut(), 0);
    }

    /** One row per day from first days ago to today, each the seeded sum of its day. */
    private static void assertDays(List<CustomerStatistics> rows, int first) {
        // Rows run oldest first: index 0 is first days ago and the last index is today. For
        // example, first = 2 gives three rows: two days ago, yesterday and today.
        assertEquals(first + 1, rows.size());
        for (int i = 0; i <= first; i++) {
            int ago = first - i;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -ago);
            // A day with no seeded visits is expected as zero in and zero out.
            int[] sums = DAYS.containsKey(ago) ? DAYS.get(ago) : new int[2];
            assertRow(rows.get(i), new SimpleDateFormat("MM-dd", Locale.US).format(c.getTime()), sums[0], sums[1]);
        }
    }

    @Test
    public void eachTypeGivesItsRowsWithTheSeededSums() {
        List<CustomerStatistics> hours = rows(1);
        assertEquals(24, hours.size());
        int in = 0;
        int out = 0;
        for (CustomerStatistics cs : hours) {
            in += cs.getTrafficIn();
            out += cs.getTrafficOut();
        }
        // The hourly rows must add up to today's entry in DAYS, 32 in and 27 out.
        assertEquals(32, in);
        assertEquals(27, out);
        assertRow(hours.get(0), "00:00", 0, 0);
        assertRow(hours.get(9), "09:00", 5, 2);
        assertRow(hours.get(12), "12:00", 12, 10);
        assertRow(hours.get(15), "15:00", 7, 9);

        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 is the number of days
        // since Monday: Monday (2) gives 0 and Sunday (1) gives 6.
        assertDays(rows(2), (today.get(Calendar.DAY_OF_WEEK) + 5) % 7); // from Monday
        // On the 1st this is 0, which means a single row for today.
        assertDays(rows(3), today.get(Calendar.DAY_OF_MONTH) - 1);      // from the 1st

        assertEquals(TaskResult.FAILED, DkbService.customerStatistics(new Date(), "NOSUCH", 1).getResultCode());
    }
}
