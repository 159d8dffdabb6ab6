/*
 * Tests the database helper on a real SQLite file under Robolectric. A fresh helper creates the
 * four tables. Reopening after lowering the stored version runs the upgrade, and its effect is
 * read from row counts. A helper is opened before each test and closed after it; reopenFrom
 * replaces it, so the field always holds the open one.
 */
package com.seldeno.homeca.common.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The helper's tables, its upgrade steps, and the TrapInfo paging query. */
@RunWith(RobolectricTestRunner.class)
public class HomcaDatabaseHelperTest {

    private HomcaDatabaseHelper helper;

    @Before
    public void open() {
        helper = new HomcaDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        helper.close();
    }

    private static TrapInfo trap(String user, String dev, String time) {
        TrapInfo t = new TrapInfo();
        t.setUserId(user);
        t.setDevSn(dev);
        t.setTrapTime(time);
        return t;
    }

    /** Stores one row in each upgradable table, marks the file as oldVersion and reopens it. */
    private SQLiteDatabase reopenFrom(int oldVersion) throws Exception {
        // The key includes the version, so the second reopen adds a second config row instead of
        // updating the first.
        helper.getConfigEntityDao().createOrUpdate(new ConfigEntity("k" + oldVersion));
        BroadLinkEntity plug = new BroadLinkEntity();
        plug.setCamerain("CAM0001");
        helper.getBroadLinkEntityDao().create(plug);
        helper.getTrapInfoDao().create(trap("u", "d", "t"));
        // Lowering the version in the file makes the next open see an older schema and upgrade
        // from oldVersion.
        helper.getWritableDatabase().setVersion(oldVersion);
        // The new helper's getWritableDatabase is the call that runs the upgrade.
        helper.close();
        helper = new HomcaDatabaseHelper(RuntimeEnvironment.getApplication());
        return helper.getWritableDatabase();
    }

    private long[] counts() throws Exception {
        return new long[]{helper.getConfigEntityDao().countOf(), helper.getBroadLinkEntityDao().countOf(),
                helper.getTrapInfoDao().countOf()};
    }

    @Test
    public void createMakesTheTablesAndUpgradeDropsOnlyWhatTheVersionNeeds() throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> tables = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertTrue(tables.toString(), tables.containsAll(
                Arrays.asList("userwatchdetailentity", "configentity", "broadlinkentity", "trapinfo")));

        reopenFrom(8); // < 9: TrapInfo dropped and made again
        assertEquals(9, helper.getWritableDatabase().getVersion());
        // Counts are config, plug, trap: from version 8 only the trap table is remade empty, and
        // the other rows survive.
        assertArrayEquals(new long[]{1, 1, 0}, counts());
        reopenFrom(6); // < 7: BroadLinkEntity too
        // From version 6 the plug table is emptied too; config now holds the rows k8 and k6, which
        // makes 2.
        assertArrayEquals(new long[]{2, 0, 0}, counts());
    }

    @Test
    public void queryByUserAndLimitPagesTheUsersRowsInIdOrder() throws Exception {
        TrapInfoDao dao = helper.getTrapInfoDao();
        // Insert order fixes the ids: ann's rows get times 1, 3, 4 and 5, and bob's row sits
        // between them.
        for (String[] row : new String[][]{{"ann", "D1", "1"}, {"bob", "D1", "2"}, {"ann", "D2", "3"},
                {"ann", "D1", "4"}, {"ann", "D1", "5"}}) {
            dao.create(trap(row[0], row[1], row[2]));
        }
        // From ann's times 1, 3, 4 and 5, the arguments 1 and 2 give 3 and 4: one row skipped, two
        // taken.
        assertEquals(Arrays.asList("3", "4"), times(dao.queryByUserAndLimit("ann", 1, 2)));
        // ann on D1 has times 1, 4 and 5; skipping one and taking up to five gives 4 and 5, so a
        // limit past the end just returns what is left.
        assertEquals(Arrays.asList("4", "5"), times(dao.queryByDeviceAndLimit("ann", "D1", 1, 5)));
    }

    private static List<String> times(List<TrapInfo> list) {
        List<String> times = new ArrayList<String>();
        for (TrapInfo t : list) {
            times.add(t.getTrapTime());
        }
        return times;
    }
}
