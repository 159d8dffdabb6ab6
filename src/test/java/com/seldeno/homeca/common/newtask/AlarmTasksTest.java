/*
 * Runs the alarm tasks through runTask against the test server, checking both the Bundle each task
 * returns and the alarms the server holds. AlarmInfos keeps the paging state. Its refresh, next
 * and previous return the parameters of a query still needed, or null when the page is cached or
 * out of range. query runs that query so the page's list is filled. The tests read pages, deal and
 * clear alarms, and read and save one camera's alarm setting. Each test logs in first, because the
 * tasks need the session.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmInfo;
import com.seldeno.homeca.common.bean.AlarmInfos;
import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Alarms;

/**
 * The alarm tasks driven as AlarmListActivity and AlarmTimeCheckActivity drive them. CAM0001 of
 * K13800000001 has 12 seeded alarms (2024-05-01 .. 05-12), CAM0002 one.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTasksTest extends ServerTestBase {

    /** Runs the query AlarmInfos asks for (none when it has the page): INFO "0" when it ran. */
    private void query(Map<String, Object> params) throws Exception {
        // null from AlarmInfos means no request is needed, and then nothing runs.
        if (params != null) {
            Bundle b = runTask(QueryAlarmInfoTask.class, params);
            // RESULT holds a TaskResult and INFO the server code as a string, "0" on success.
            assertEquals(TaskResult.OK, b.getSerializable("RESULT"));
            assertEquals("0", b.getString("INFO"));
        }
    }

    /** Days (dd of SendTime) of the alarms on the current page. */
    private static List<String> days(AlarmInfos as) {
        List<String> days = new ArrayList<String>();
        for (AlarmInfo ai : as.getCurPageInfo().getAlarmInfoList()) {
            assertEquals("CAM0001", ai.getUid());
            // SendTime starts with yyyy-MM-dd, so characters 8 and 9 are the day.
            days.add(ai.getSendTime().substring(8, 10));
        }
        return days;
    }

    private Alarms alarms() {
        return Alarms.of(state());
    }

    @Test
    public void alarmListPagesForwardAndBackFromTheCache() throws Exception {
        login("K13800000001", "pass1111");
        AlarmInfos as = new AlarmInfos("CAM0001");
        query(as.refresh());
        // 12 alarms at 10 per page make 2 pages, the first holding days 12 down to 03.
        assertEquals(2, (int) as.getPageCount());
        assertEquals(Arrays.asList("12", "11", "10", "09", "08", "07", "06", "05", "04", "03"), days(as));

        query(as.next());
        // Pages count from 0: after next the current page is 1, with the 2 remaining alarms.
        assertEquals(1, (int) as.getCurPage());
        assertEquals(Arrays.asList("02", "01"), days(as));
        // On the last page next returns null and leaves the current page as it is.
        assertNull("no page after the last", as.next());
        assertEquals(1, (int) as.getCurPage());

        // previous returns null because page 0 was already loaded, yet it still moves back to it.
        assertNull("page 0 comes from the cache", as.previous());
        assertEquals(0, (int) as.getCurPage());
        assertEquals("12", days(as).get(0));
        assertNull("no page before the first", as.previous());
    }

    @Test
    public void anAlarmWithoutAReasonIsListedAsOther() throws Exception {
        login("K13800000001", "pass1111");
        Alarms.Alarm raised = new Alarms.Alarm();
        raised.Uid = "CAM0002";
        raised.UserCelId = "K13800000001";
        raised.SendTime = "2024-06-01T08:00:00";
        // The alarm has a camera, an account and a time but no reason; its Guid is compared below
        // to find it in the list.
        alarms().add(raised);
        AlarmInfos as = new AlarmInfos("CAM0002");
        query(as.refresh());
        AlarmInfo newest = as.getCurPageInfo().getAlarmInfoList().get(0);
        assertEquals(raised.Guid, newest.getGuid());
        // getAlarmType holds a string resource id, and an alarm with no reason maps to
        // other_alarm.
        assertEquals(R.string.other_alarm, newest.getAlarmType()); // the list's title
    }

    @Test
    public void dealMarksOneAlarmAndClearEmptiesTheCamerasList() throws Exception {
        login("K13800000001", "pass1111");
        AlarmInfos as = new AlarmInfos("CAM0001");
        query(as.refresh());
        AlarmInfo newest = as.getCurPageInfo().getAlarmInfoList().get(0);
        // Alarms start unread.
        assertFalse(newest.getIsRead());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("alarmId", newest.getGuid());
        Bundle b = runTask(DealAlarmTask.class, params);
        assertEquals(TaskResult.OK, b.getSerializable("RESULT"));
        // The server's copy is marked read, not just the local one.
        assertTrue(alarms().byGuid(newest.getGuid()).IsRead);
        query(as.refresh());
        // After a refresh only the dealt alarm is read; the next one stays unread.
        assertTrue(as.getCurPageInfo().getAlarmInfoList().get(0).getIsRead());
        assertFalse(as.getCurPageInfo().getAlarmInfoList().get(1).getIsRead());
        params.put("alarmId", "ALARM-999");
        b = runTask(DealAlarmTask.class, params);
        assertEquals(TaskResult.FAILED, b.getSerializable("RESULT"));
        // An unknown guid fails, with the server's code in INFO.
        assertEquals("206", b.getString("INFO"));

        // AlarmInfos builds the clear parameters for its own camera, so only CAM0001 is emptied.
        b = runTask(ClearAlarmInfoTask.class, as.clearAlarmInfoTask());
        assertEquals("0", b.getString("INFO"));
        query(as.refresh());
        // With no alarms the page count is 0 and the page holds an empty list, not null.
        assertEquals(0, (int) as.getPageCount());
        assertTrue(as.getCurPageInfo().getAlarmInfoList().isEmpty());
        assertTrue(alarms().forCamera(state().camera("CAM0001")).isEmpty());
        assertEquals(1, alarms().forCamera(state().camera("CAM0002")).size());
    }

    @Test
    public void savedAlarmSettingIsReadBack() throws Exception {
        login("K13800000001", "pass1111");
        CameraInfo cam = new CameraInfo();
        cam.setCamerain("CAM0002");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraInfo", cam);
        // none stored yet: the defaults of a new binding
        AlarmSetting s = (AlarmSetting) runTask(QueryAlarmSettingTask.class, params).getSerializable("INFO");
        assertTrue(s.isAlarming());
        assertFalse(s.getFaceImageAlert());
        // The default time value returned for a camera with nothing stored.
        assertEquals(0x00FFFFFF, (int) s.getAlarmTime());

        AlarmSetting changed = new AlarmSetting(); // as AlarmTimeCheckActivity builds it
        changed.setCameraIN("CAM0002");
        changed.setAlarming(false);
        changed.setFaceImageAlert(true);
        // The time value is stored as given and comes back unchanged below.
        changed.setAlarmTime(0x000F0F00);
        Map<String, Object> save = new HashMap<String, Object>();
        save.put("alarmSetting", changed);
        assertEquals("0", runTask(ModifyAlarmSettingTask.class, save).getString("INFO"));
        JsonObject stored = state().alarmSetting("CAM0002", "K13800000001");
        // changed sets no AgentID, yet the stored setting holds 9999, so the save supplies it.
        assertEquals("9999", stored.get("AgentID").getAsString());

        s = (AlarmSetting) runTask(QueryAlarmSettingTask.class, params).getSerializable("INFO");
        assertFalse(s.isAlarming());
        assertTrue(s.getFaceImageAlert());
        assertEquals(0x000F0F00, (int) s.getAlarmTime());

        changed.setCameraIN("CAM0100"); // nobody's camera
        // A camera bound to no account is refused, and INFO carries the code.
        assertEquals("203", runTask(ModifyAlarmSettingTask.class, save).getString("INFO"));
    }
}
