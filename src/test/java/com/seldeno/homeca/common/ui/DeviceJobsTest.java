/*
 * Robolectric tests that drive the camera Wi-Fi, BroadLink plug and viewing-password screens
 * against the fake dev camera layer and a stub set-up port. Each step clicks a control, takes the
 * Intent it started, opens that activity and hands its result back to the parent. Results are
 * checked through dev's recorded camera fields, toasts and started intents. setUp resets dev and
 * gives the shadowed WifiManager two scan results; the phone's own network list shows these when
 * the camera's list is unavailable. The helpers press, pickNetwork, assertPlays and assertWifi
 * hold the steps the tests share.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avd.dev;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.BroadLinkEntityDao;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.InputItem;
import com.seldeno.homeca.common.wlan.NewWifiConfigActivity_;
import com.seldeno.homeca.common.wlan.WifiConfigActivity;
import com.seldeno.homeca.common.wlan.WifiConfigNavigateActivity;
import com.seldeno.homeca.common.wlan.WifiListActivity;
import com.seldeno.homeca.gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.CameraSetupPort;

/** W1-W4: a camera's Wi-Fi (first set-up and from its settings), BroadLink plugs, viewing password. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends ScreenJobsSupport {

    /**
     * Shadowed system WifiManager; tests read networks joined through it, and setUp fixes the scan
     * results it returns.
     */
    private WifiManager wifi;

    @Before
    public void setUp() {
        // Runs before every test, so camera fields a test changes (such as the password) start
        // from dev's reset state each time.
        dev.reset();
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // One open network whose capabilities are only [ESS], named like the camera's hotspot, and
        // one WPA2 home network; the phone-scan case in pickNetwork expects exactly these 2 rows.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("IPC-CAM0101", "00:11:22:33:44:55", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
    }

    /**
     * The cast is unchecked so rows of any value type can be read; the value is whatever the form
     * row currently holds, not the text on screen.
     */
    private static Object value(ListView form, int row) {
        return ((InputItem<?>) form.getAdapter().getItem(row)).value;
    }

    /** Presses an InputItemHelper row: its button when it shows one, else the row. */
    private static void press(ListView list, int position) {
        // A fresh row view is built from the adapter with no convertView, so the row does not have
        // to be laid out; clicking its button depends on the listeners the adapter attaches when
        // it builds the view.
        View button = list.getAdapter().getView(position, null, list).findViewById(R.id.button);
        // A row with no button, or with a hidden one, falls back to an item click, which reaches
        // the list's OnItemClickListener instead.
        if (button != null && button.getVisibility() == View.VISIBLE) {
            button.performClick();
        } else {
            shadowOf(list).performItemClick(position);
        }
    }

    /** Opens the live video started: it must play; then leaves it. */
    private static void assertPlays(Intent started) throws Exception {
        // Fails at once if the started intent targets any other screen, before an activity is
        // built.
        assertEquals(VideoActivity_.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoActivity_> c = Robolectric.buildActivity(VideoActivity_.class, started).setup();
        TextView state = (TextView) c.get().findViewById(R.id.state);
        // Polls until the state label reads the media_playing string; text that never changes
        // fails at waitFor's limit.
        waitFor("live video", () -> c.get().getString(R.string.media_playing).equals(state.getText().toString()));
        // Torn down so the playing screen does not keep running into later steps.
        c.pause().stop().destroy();
    }

    /**
     * In the network list started, waits for count networks, picks row with password (the screen turned
     * while the password dialog is open, if rotated) and hands it back.
     */
    private void pickNetwork(Activity parent, Intent started, int count, int row, String password, boolean rotated) throws Exception {
        assertEquals(WifiConfigActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the list starts loading right away.
        ActivityController<WifiConfigActivity> c = Robolectric.buildActivity(WifiConfigActivity.class, started).setup();
        ListView list = (ListView) c.get().findViewById(R.id.listView1);
        // count is 3 when the camera supplies its list and 2 when only the phone's two scan
        // results in setUp are shown.
        waitFor("networks", () -> list.getAdapter().getCount() == count);
        shadowOf(list).performItemClick(row);
        // Lets the password dialog fragment be committed, so the tag lookup below can find it.
        idle();
        if (rotated) {
            // recreate() replaces the activity; the lookup below goes through c.get(), so it reads
            // the restored dialog in the new instance.
            c.recreate();
        }
        View dialog = c.get().getSupportFragmentManager().findFragmentByTag(WifiConfigActivity.WifiPasswordDialogFragment.TAG).getView();
        ((TextView) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.btok).performClick();
        // Hands the result the list screen has set back to the parent, as the platform would after
        // it finished.
        returnResult(parent, c.get());
    }

    /**
     * Arguments are compared in the order SSID, password, auth, cipher; giving a different number
     * of them also fails.
     */
    private static void assertWifi(String camerain, Object... ssidPasswordAuthCipher) {
        dev.Camera c = dev.camera(camerain);
        assertEquals(Arrays.asList(ssidPasswordAuthCipher), Arrays.asList(c.wifiSsid, c.wifiPassword, c.wifiAuth, c.wifiCipher));
    }

    @Test
    public void firstWifiSetupFromTheLoginScreen() throws Exception {
        // Stopped in finally, so a failing assertion does not leave the port open for later tests.
        CameraSetupPort port = CameraSetupPort.start(state(), "CAM0101", CameraSetupPort.PORT);
        try {
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F; // 127.0.0.1: the camera's hotspot
            // A loopback gateway points the setup at this machine, where the stub port started
            // above is listening.
            shadowOf(wifi).setDhcpInfo(dhcp);
            Robolectric.buildActivity(LoginActivity_.class).setup().get().findViewById(R.id.setwifi).performClick();
            Activity a = open(started(), NewWifiConfigActivity_.class);
            ListView form = (ListView) a.findViewById(R.id.listview);
            press(form, 2); // the camera's QR code gives its number and server
            Intent scan = started();
            shadowOf(a).receiveResult(scan, Activity.RESULT_OK, scanQr(scan, "CAM0102:qr.camservice.example:0"));
            // These QR values are later replaced by what the set-up port returns: the number
            // becomes CAM0101 and the server media.camservice.example.
            assertEquals(Arrays.asList("CAM0102", "qr.camservice.example"), Arrays.asList(value(form, 2), value(form, 3)));
            press(form, 0); // joining the camera's hotspot reads them from its set-up port
            Intent hot = started();
            WifiListActivity join = open(hot, WifiListActivity.class);
            idle();
            // Row 0 is the camera hotspot; the SSID checked next is the quoted form that Android
            // keeps in a WifiConfiguration.
            shadowOf((ListView) join.findViewById(R.id.listView1)).performItemClick(0);
            returnResult(a, join);
            assertEquals("\"IPC-CAM0101\"", wifi.getConfiguredNetworks().get(0).SSID);
            waitFor("camera config", () -> "CAM0101".equals(value(form, 2)));
            assertEquals("media.camservice.example", value(form, 3));
            // Joining the hotspot must make exactly one request to the port, "readconf".
            assertEquals(Arrays.asList("readconf"), port.requests);
            press(form, 7);
            // Row 7 with no network name is refused, and the toast formats util_input_empty with
            // that field's title.
            assertEquals(a.getString(R.string.util_input_empty, a.getString(R.string.wifi_cfg_title_wlan_name)), toast());
            press(form, 5); // the home network, from the camera's own list
            // Three rows here because the camera supplies its own list; row 0 is HomeNet.
            pickNetwork(a, started(), 3, 0, "secret55", false);
            press(form, 7);
            waitFor("wifi set", () -> a.getString(R.string.wifiSetOK).equals(toast()));
            // Auth 3 and cipher 1 are compared as given; the office network in the next test
            // records 2 and 0.
            assertWifi("CAM0101", "HomeNet", "secret55", 3, 1);
            // Advances the main looper's fake clock by 100 seconds, running the delayed tasks due
            // in that time without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100)); // the camera restarts
            press(form, 8);
            assertPlays(started());
        } finally {
            port.stop();
        }
    }

    @Test
    public void wifiFromCameraSettingsAndThePhoneScanWhenTheCameraCannotList() throws Exception {
        NewSetCameraActivity settings = cameraSettings(home("K13800000001", "pass1111"), 0, "CAM0001");
        clickRow(settings.listview, settings.getString(R.string.setwifi));
        WifiConfigNavigateActivity a = open(started(), WifiConfigNavigateActivity.class);
        TextView ssid = (TextView) a.findViewById(R.id.wifi_ap_name_edittext);
        a.findViewById(R.id.ipc_set_btn).performClick();
        // Setting with an empty SSID is refused with a toast before any network has been picked.
        assertEquals(a.getString(R.string.wifiSetEmptyWifi), toast());
        a.findViewById(R.id.auto_search).performClick();
        // Row 1 of the camera's three is Office-5F, which fills the SSID field shown next.
        pickNetwork(a, started(), 3, 1, "office99", false);
        assertEquals("Office-5F", ssid.getText().toString());
        a.findViewById(R.id.ipc_set_btn).performClick();
        waitFor("wifi set", () -> a.getString(R.string.wifiSetOK).equals(toast()));
        assertWifi("CAM0001", "Office-5F", "office99", 2, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        a.findViewById(R.id.ipc_test_btn).performClick();
        assertPlays(started());
        // a camera that cannot be reached gives no list: the phone's own scan is offered; the screen turns
        dev.camera("CAM0001").password = "changed";
        a.findViewById(R.id.auto_search).performClick();
        // Two rows show that the phone's scan is offered, and row 1 is HomeNet; the password
        // dialog survives a recreate.
        pickNetwork(a, started(), 2, 1, "home77", true);
        assertEquals("HomeNet", ssid.getText().toString());
    }

    @Test
    public void broadlinkPlugsEndInInitFailedWithNothingStored() throws Exception {
        // The helper taken here is given back by releaseHelper at the end of the test.
        BroadLinkEntityDao dao = OpenHelperManager.getHelper(context, HomcaDatabaseHelper.class).getBroadLinkEntityDao();
        BroadLinkEntity plug = new BroadLinkEntity();
        plug.setCamerain("CAM0001");
        plug.setMac("b4:43:0d:11:22:33");
        plug.setType("SP2");
        plug.setName("Heater");
        // The single stored plug; the final count shows the failed add saves nothing beside it.
        dao.create(plug);
        NewSetCameraActivity settings = cameraSettings(home("K13800000001", "pass1111"), 0, "CAM0001");
        clickRow(settings.listview, settings.getString(R.string.broadlink));
        BroadlinkListActivity list = open(started(), BroadlinkListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listView1);
        waitFor("plugs", () -> rows.getAdapter().getCount() == 1); // listed and refreshed: its state unread
        // The subtitle is the state word, two spaces, then the MAC.
        assertEquals("Off  b4:43:0d:11:22:33", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.subtitle)).getText().toString());
        shadowOf(rows).performItemClick(0); // switched: refused
        waitFor("control refused", () -> list.getString(R.string.broadlink_init_failed).equals(toast()));
        // A refused switch leaves the stored status at 0.
        assertEquals(0, ((BroadLinkEntity) rows.getAdapter().getItem(0)).getStatus());
        // added: an icon is chosen, the device scan is refused, so there is nothing to save
        clickMenu(list, list.getString(R.string.add));
        NewBroadlinkAddActivity add = open(started(), NewBroadlinkAddActivity.class);
        ListView form = (ListView) add.findViewById(R.id.listview);
        // Row 1 opens the icon picker; grid position 2 comes back as the video_ic_2 drawable id,
        // held as a string.
        press(form, 1);
        Intent pick = started();
        BroadlinkIconActivity icons = open(pick, BroadlinkIconActivity.class);
        shadowOf((GridView) icons.findViewById(R.id.gridview)).performItemClick(2);
        returnResult(add, icons);
        assertEquals(String.valueOf(R.drawable.video_ic_2), value(form, 1));
        ((EditText) form.getAdapter().getView(0, null, form).findViewById(R.id.edit)).setText("Kettle");
        ((EditText) form.getAdapter().getView(2, null, form).findViewById(R.id.edit)).setText("HomeNet");
        // Row 5 starts the device scan, and the dialog's positive button confirms it.
        press(form, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("scan refused", () -> add.getString(R.string.broadlink_init_failed).equals(toast()));
        // Row 6 saves, but with no device found it is refused with the bl_device field's
        // empty-input toast.
        press(form, 6);
        assertEquals(add.getString(R.string.util_input_empty, add.getString(R.string.bl_device)), toast());
        assertEquals(1, dao.queryForAll().size());
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void viewingPasswordOpensTheCameraWithTheNewOneOnly() throws Exception {
        MainActivity home = home("K13800000001", "pass1111");
        NewSetCameraActivity settings = cameraSettings(home, 0, "CAM0001");
        clickRow(settings.listview, settings.getString(R.string.setdevicepw));
        idle();
        // Looked up only after idle() has committed the dialog fragment.
        View dialog = settings.getSupportFragmentManager().findFragmentByTag(NewSetCameraActivity.ModifyCameraInfoFragment.TAG).getView();
        ((TextView) dialog.findViewById(R.id.sharedacc)).setText("cam9pw");
        dialog.findViewById(R.id.btok).performClick();
        waitFor("password set", () -> settings.getString(R.string.SetCameraPwdOK).equals(toast()));
        // the screen's camera connects with the new password from now on; the camera takes only that one
        assertEquals("cam9pw", settings.cameraInfo.getEquippass());
        // Open returns a positive value on success, and any other password gives ERR_AUTH.
        assertTrue(dev.Open("media.camservice.example", "CAM0001", "admin", "cam9pw", 0, 1) > 0);
        assertEquals(dev.ERR_AUTH, dev.Open("media.camservice.example", "CAM0001", "admin", "admin", 0, 1));
        // the camera list that the home's Refresh gets again still opens it
        menu(home, home.getString(R.string.refresh));
        cameras(page(home, 0));
        cameraRow(home, "CAM0001").findViewById(R.id.itemdelegate).performClick();
        assertPlays(started());
    }
}
