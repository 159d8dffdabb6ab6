/*
 * Drives the alarm screens end to end under Robolectric against the shared server state. Each test
 * seeds accounts, cameras or alarm records through state(), logs in, and walks into one of three
 * places: the alarm list from the home camera row, the alarm settings from a camera's settings, or
 * the screen a tapped push notice opens. It then checks both what the screen shows and what the
 * server state holds afterwards. Results that arrive asynchronously are awaited with waitFor and a
 * named condition rather than asserted at once.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.push.AlarmNotification;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Alarms;
import stubs.server.CloudDrive;
import stubs.server.State;

/** Alarm jobs A1-A3: the alarm list, the alarm settings and the push notices. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest extends ScreenJobsSupport {

    @Test
    public void a1AlarmListPagesMarksHandledAndClears() throws Exception {
        State.Account org = new State.Account(); // an organisation account may mark alarms handled
        org.username = "K13800000009@jg";
        org.password = "org1111";
        state().accounts.add(org);
        // CAM0001 moves to the new account so the alarm list opened from its row belongs to it.
        // CAM0002's alarm stays untouched and is counted at the end to show that clearing works
        // per camera.
        state().camera("CAM0001").owner = org.username;
        login(org.username, org.password);
        cameraRow(home(new Intent()), "CAM0001").findViewById(R.id.message).performClick();
        final AlarmListActivity a = next(AlarmListActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.listView1);
        // A full first page of ten plus a second page of two means twelve alarms for CAM0001,
        // which is why the counter reads 1/2.
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        assertEquals("1/2", text(a, R.id.txt_page));
        // Row 0 holds the newest alarm, and its title joins the alarm kind with the send time.
        assertEquals("Motion alarm 2024-05-12 09:15:00", text(lv.getAdapter().getView(0, null, lv), R.id.title));
        a.findViewById(R.id.btn_next).performClick();
        waitFor("page 2", () -> "2/2".equals(text(a, R.id.txt_page)) && lv.getAdapter().getCount() == 2);
        a.findViewById(R.id.btn_previous).performClick();
        waitFor("page 1 again", () -> "1/2".equals(text(a, R.id.txt_page)) && lv.getAdapter().getCount() == 10);

        final Alarms alarms = Alarms.of(state());
        // The handle button on row 0 marks only that alarm, ALARM-12, as read on the server.
        // ALARM-11 on the next row must stay unread.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btdeal).performClick();
        waitFor("handled", () -> alarms.byGuid("ALARM-12").IsRead);
        assertFalse(alarms.byGuid("ALARM-11").IsRead);

        // Clearing needs the confirmation below. Afterwards the counter shows the current page
        // over zero pages, and only CAM0001's alarms are gone.
        a.findViewById(R.id.btn_clear).performClick();
        confirm();
        waitFor("empty page", () -> "1/0".equals(text(a, R.id.txt_page)) && lv.getAdapter().getCount() == 0);
        assertEquals(a.getString(R.string.clearAlarminfosucc), toast());
        assertTrue(alarms.forCamera(state().camera("CAM0001")).isEmpty());
        assertEquals(1, alarms.forCamera(state().camera("CAM0002")).size());
    }

    @Test
    public void a1AlarmWithASendTimeOfAnotherFormIsListed() throws Exception {
        // The added alarm is newer than every seeded one. Seeing it on row 0 shows its send time
        // was read and sorted along with theirs.
        Alarms.Alarm other = new Alarms.Alarm();
        other.Uid = "CAM0001";
        other.UserCelId = "K13800000001";
        other.Rea = 1;
        other.Io = 0;
        other.SendTime = "2024-05-13 07:30:00";
        Alarms.of(state()).add(other);
        login("K13800000001", "pass1111");
        cameraRow(home(new Intent()), "CAM0001").findViewById(R.id.message).performClick();
        final AlarmListActivity a = next(AlarmListActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.listView1);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        assertEquals("Motion alarm 2024-05-13 07:30:00", text(lv.getAdapter().getView(0, null, lv), R.id.title));
    }

    /** The hours ticked on the screen, "0 23" for the first and last. */
    private static String hours(Activity a) {
        // Child index h is taken as hour h, so the rows under R.id.time must stay in hour order.
        // Ticked hours are joined with single spaces, and none ticked gives an empty result.
        StringBuilder on = new StringBuilder();
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.time);
        for (int h = 0; h < rows.getChildCount(); h++) {
            CheckBox box = find(rows.getChildAt(h), CheckBox.class);
            if (box.isChecked()) on.append(on.length() > 0 ? " " : "").append(h);
        }
        return on.toString();
    }

    private AlarmTimeCheckActivity alarmSettings(NewSetCameraActivity set) throws Exception {
        formRow((ListView) set.findViewById(R.id.listview), set.getString(R.string.alarmAllset)).performClick();
        return next(AlarmTimeCheckActivity.class);
    }

    @Test
    public void a2AlarmSettingsSavedAndShownAgain() throws Exception {
        // AlarmTime is a bitmask with bit h for hour h. 4096 is 1 << 12, so only hour 12 starts
        // ticked, which is what the loaded check expects.
        state().alarms.put("CAM0001|K13800000001", JsonParser.parseString(
                "{\"CameraIN\":\"CAM0001\",\"AlertInSystem\":true,\"FaceImageAlert\":false,\"AlarmTime\":4096}").getAsJsonObject());
        login("K13800000001", "pass1111");
        cameraRow(home(new Intent()), "CAM0001").findViewById(R.id.btsetcamera).performClick();
        NewSetCameraActivity set = next(NewSetCameraActivity_.class);
        final AlarmTimeCheckActivity a = alarmSettings(set);
        waitFor("loaded", () -> "12".equals(hours(a)));
        assertTrue(((CheckBox) a.findViewById(R.id.alarmCheck)).isChecked());
        a.findViewById(R.id.zerotimeCheckBox).performClick(); // the row of hour 0
        a.findViewById(R.id.twentythreetimeCheck).performClick(); // the box of hour 23
        // Clicking hour 12 again unticks it, leaving hours 0 and 23. The face box is turned on and
        // the alarm box off, the reverse of the seeded flags.
        a.findViewById(R.id.twelvetimeCheck).performClick();
        a.findViewById(R.id.faceCheckBox).performClick();
        a.findViewById(R.id.alarmCheckBox).performClick();
        assertEquals("0 23", hours(a));
        a.onOptionsItemSelected(item(0, a.getString(R.string.app_save)));
        waitFor("saved", () -> a.getString(R.string.setalarmsucc).equals(toast()));
        JsonObject stored = state().alarmSetting("CAM0001", "K13800000001");
        // Hours 0 and 23 give the mask 1 + 8388608 = 8388609.
        assertEquals(1 + (1 << 23), stored.get("AlarmTime").getAsInt());
        assertTrue(stored.get("FaceImageAlert").getAsBoolean());
        assertFalse(stored.get("AlertInSystem").getAsBoolean());

        // Reopening from the same settings screen must show the saved hours and flags, so the save
        // has to go through the server and back.
        final AlarmTimeCheckActivity again = alarmSettings(set);
        waitFor("shown again", () -> "0 23".equals(hours(again)));
        assertTrue(((CheckBox) again.findViewById(R.id.faceCheck)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.alarmCheck)).isChecked());
    }

    @Test
    public void a3AlarmClickedWhileNotRunningOpensItsVideoOnceLoggedIn() throws Exception {
        // The channel id checked at the end reaches the server only after the login below, not
        // when the notice is tapped.
        pushBound();
        noticeTapped(new JSONObject().put("MsgType", "AlarmNotification").put("CameraIn", "CAM0001")
                .put("UserName", "K13800000001"));
        // With no one logged in, the tap starts the initial screen instead of the video. The
        // camera is kept until the login has finished.
        assertEquals(InitialActivity.class.getName(), started().getComponent().getClassName());

        LoginActivity_ login = open(LoginActivity_.class, new Intent(context, LoginActivity_.class));
        type(login, R.id.account_name, "K13800000001");
        type(login, R.id.account_password, "pass1111");
        login.findViewById(R.id.login).performClick();
        open(MainActivity.class, started());
        assertEquals(VideoActivity_.class.getName(), started().getComponent().getClassName());
        assertEquals("CAM0001", HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
        // Reading the pending camera also clears it, so the video opens for one login only and not
        // for later ones.
        assertEquals("", AlarmNotification.getAndClearCamerain(context)); // opened once
        final Alarms alarms = Alarms.of(state());
        waitFor("binding sent", () -> alarms.pushBindings.containsKey("K13800000001"));
        assertEquals("ch-9", alarms.pushBindings.get("K13800000001").get("PushChannelId").getAsString());
    }

    @Test
    public void a3FaceAlertOpensItsCloudImage() throws Exception {
        pushBound();
        login("K13800000001", "pass1111");
        long image = 0; // a photo of CAM0001 in its cloud drive
        // Keeps the id of the last node with mediaType 1; if none matches, image stays 0.
        for (CloudDrive.Node n : standIn(server, CloudDrive.class).nodes.values()) if (n.mediaType == 1) image = n.id;
        // The notice names the user without the leading K and still opens for the logged-in
        // K13800000001 account.
        noticeTapped(new JSONObject().put("MsgType", "FaceNotification").put("CameraIn", "CAM0001")
                .put("UserName", "13800000001").put("TyyFileId", String.valueOf(image)));
        Intent in = started();
        assertEquals(RemoteImagePagerActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("CAM0001", ((CameraInfo) in.getSerializableExtra("CAMERAION")).getCamerain());
        final RemoteImagePagerActivity r = open(RemoteImagePagerActivity.class, in);
        final ViewGroup pager = (ViewGroup) r.findViewById(R.id.pager);
        // The image is fetched after the pager opens, so the test waits until the first page holds
        // a drawable.
        waitFor("the cloud image shown", () -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
    }
}
