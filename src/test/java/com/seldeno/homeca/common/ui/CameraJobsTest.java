/*
 * Runs the camera jobs reached from the camera list on the home screen. These cover adding cameras
 * by scan or by order number, the long press, the over-limit delete, settings edits, shares,
 * changing a device, quitting a subscription, unbinding, and WeChat replies and shares. Helpers
 * find a settings form row by its title string, tap its button or type into its field, and fill
 * the account dialogs found by fragment tag, so each test reads as user steps. Results are passed
 * back between screens with returnResult, and checks cover both toasts and the server state.
 * Rotations go through ActivityController.recreate to show that dialogs and pending requests
 * survive.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.module.CodeScanResultHelper;
import com.seldeno.homeca.common.services.WeixinService;
import com.seldeno.homeca.gd.R;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import stubs.server.State;

/** The camera jobs M3-M13 (PLAN.md), from the camera list on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest extends ScreenJobsSupport {

    /** Types the device number (unless null) and the nickname in the add form, presses add. */
    private static void add(AddDeviceActivity a, String camerain, String nick) {
        // A null device number leaves whatever the scan or the order picker put in the field.
        if (camerain != null) {
            ((TextView) a.findViewById(R.id.camerain)).setText(camerain);
        }
        ((TextView) a.findViewById(R.id.nickname)).setText(nick);
        a.findViewById(R.id.btadd).performClick();
    }

    /** Fills the account dialog (the value unless null, the account password), presses OK. */
    private static void dialog(FragmentActivity a, String tag, String value) {
        // Runs pending work first so a newly shown dialog fragment is attached and has a view. The
        // password typed is always pass1111, whatever the account.
        idle();
        View v = a.getSupportFragmentManager().findFragmentByTag(tag).getView();
        if (value != null) {
            ((TextView) v.findViewById(R.id.sharedacc)).setText(value);
        }
        ((TextView) v.findViewById(R.id.accpwd)).setText("pass1111");
        v.findViewById(R.id.btok).performClick();
    }

    /** The settings of a camera, opened from its row in the list. */
    private static NewSetCameraActivity settings(MainActivity m, String camerain) throws Exception {
        cameraRow(m, camerain).findViewById(R.id.btsetcamera).performClick();
        return next(NewSetCameraActivity_.class);
    }

    private static boolean toasted(Activity a, int text) {
        // Compares against the current toast only. Calls made before the toast appears return
        // false, so callers poll this through waitFor.
        return a.getString(text).equals(toast());
    }

    private MainActivity home(String account, String password, Intent intent) throws Exception {
        login(account, password);
        return home(intent);
    }

    /** The view of the quickform row with that title, or null. */
    private static View row(Activity a, int title) {
        // formRow matches rows by title text. A title that is absent gives null, which
        // changeDeviceFromSettings relies on.
        return formRow((ListView) a.findViewById(R.id.listview), a.getString(title));
    }

    /** Taps the form row's button if it shows one, else the row. */
    private static void tap(Activity a, int title) {
        View r = row(a, title);
        // find gives null when the row has no Button. A hidden button also falls back to clicking
        // the row itself.
        Button b = find(r, Button.class);
        (b != null && b.getVisibility() == View.VISIBLE ? b : r).performClick();
        idle();
    }

    /** Types into the form row's field, as a user does (focused first). */
    private static void fill(Activity a, int title, String text) {
        EditText e = find(row(a, title), EditText.class);
        e.requestFocus();
        e.setText(text);
    }

    private static String value(Activity a, int title) {
        return find(row(a, title), EditText.class).getText().toString();
    }

    @Test
    public void addCameraScannedWithLocationThenAlreadyBoundAndPastTheLimit() throws Exception {
        // Only the latitude is set, and the new camera is stored with 31.23 taken from this last
        // known network location.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        final MainActivity m = home("K13800000001", "pass1111", new Intent());
        clickMenu(m, m.getString(R.string.add));
        final AddDeviceActivity a = next(AddDeviceActivity.class);
        // The order-number section is hidden for this account, unlike the account used in the next
        // test.
        assertEquals(View.GONE, a.findViewById(R.id.bindnamesegment).getVisibility());
        a.findViewById(R.id.btscan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result has three colon-separated parts. The camera is stored with its first and
        // last parts joined, CAM0100:2, as boundIn.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ddns", "CAM0100:media.camservice.example:2"));
        add(a, null, "Porch");
        waitFor("bound", () -> toasted(a, R.string.bindsuccess));
        State.Camera porch = state().camera("CAM0100");
        assertEquals(Arrays.asList("K13800000001", "CAM0100:2", "Porch", 31.23),
                Arrays.asList(porch.owner, porch.boundIn, porch.nickname, porch.latitude));
        add(a, "CAM0001", "Again");
        waitFor("already bound", () -> toasted(a, R.string.binded));
        // Lowering this account's limit to 5 makes the next add fail with toomanybind, and CAM0101
        // stays unowned.
        state().account("K13800000001").maxCameras = 5;
        add(a, "CAM0101", "Attic");
        waitFor("past the limit", () -> toasted(a, R.string.toomanybind));
        assertNull(state().camera("CAM0101").owner);
        // Passing the add screen's result back to home refreshes the list, which then shows the
        // new camera as CAM0100:2.
        returnResult(m, a);
        waitFor("list refreshed", () -> shown(cameraList(m)).contains("CAM0100:2"));
    }

    @Test
    public void addCameraWithPickedCrmNumberUntilTheOrderIsFull() throws Exception {
        MainActivity m = home("K13812000001", "pass1200", new Intent());
        clickMenu(m, m.getString(R.string.add));
        final AddDeviceActivity a = next(AddDeviceActivity.class);
        assertEquals(a.getString(R.string.bindname1200), text(a, R.id.bindnamelabel));
        add(a, "C1200F1", "Back office");
        // This account must pick an order before adding. Without one, the add is refused on the
        // device with errorInput, checked at once.
        assertTrue(toasted(a, R.string.errorInput));
        a.findViewById(R.id.bindnamebtn).performClick();
        AddDeviceActivity1 pick = next(AddDeviceActivity1.class);
        final ListView lv = (ListView) pick.findViewById(R.id.listView1);
        waitFor("orders", () -> lv.getAdapter().getCount() == 1);
        // One product order is offered, titled by its order number.
        assertEquals(pick.getString(R.string.order_number, "CRM1200A"), text(lv.getAdapter().getView(0, null, lv), R.id.title));
        shadowOf(lv).performItemClick(0);
        // Carries the pick back into the add screen, which fills bindname with CRM1200A.
        returnResult(a, pick);
        assertEquals("CRM1200A", text(a, R.id.bindname));
        add(a, null, "Back office");
        waitFor("bound", () -> toasted(a, R.string.bindsuccess));
        assertEquals("CRM1200A", state().camera("C1200F1").belongto);
        // Passing the same pick again keeps CRM1200A, whose allowed amount is now used up by
        // C1200F1.
        returnResult(a, pick);
        add(a, "C1200F2", "Store");
        waitFor("order full", () -> a.getString(R.string.bindusedforamt, a.getString(R.string.bindname1200)).equals(toast()));
        assertNull(state().camera("C1200F2").owner);

        state().account("K13812000001").products.get(0).operid = "CRM1200B|"; // no own number after the bar
        a.findViewById(R.id.bindnamebtn).performClick();
        AddDeviceActivity1 again = next(AddDeviceActivity1.class);
        ListView orders = (ListView) again.findViewById(R.id.listView1);
        waitFor("orders", () -> orders.getAdapter().getCount() == 1);
        // An operid with nothing after the bar gives an empty own number after the comma.
        assertEquals(a.getString(R.string.order_number, "CRM1200B") + "," + a.getString(R.string.own_number, ""),
                text(orders.getAdapter().getView(0, null, orders), R.id.title));
    }

    @Test
    public void longPressShowsTheOrderNumber() throws Exception {
        MainActivity m = home("K13812000001", "pass1200", new Intent());
        // A long press on the row's delegate opens device info containing the camera's order
        // number.
        cameraRow(m, "C1200A1").findViewById(R.id.itemdelegate).performLongClick();
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("CRM1200A"));
        assertEquals(m.getString(R.string.deviceinfo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void tooManyCamerasOpensDeleteUntilUnderTheLimit() throws Exception {
        // This account holds more cameras than it may keep, so logging in opens the delete screen.
        final MainActivity m = home("K13850000001", "pass5000", new Intent());
        DelCameraActivity d = next(DelCameraActivity.class);
        ListView lv = (ListView) d.findViewById(R.id.listView1);
        assertEquals(2, lv.getAdapter().getCount());
        // Deletes the second of the two cameras, C5000A2, after the confirmation dialog.
        shadowOf(lv).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", d::isFinishing);
        assertTrue(toasted(d, R.string.delCamOK));
        assertNull(state().camera("C5000A2").owner);
        returnResult(m, d);
        waitFor("list", () -> shown(cameraList(m)).equals(Collections.singletonList("C5000A1")));
    }

    @Test
    public void settingsNicknameKeepsTheMemoSharePasswordAndSmoothness() throws Exception {
        final MainActivity m = home("K13800000001", "pass1111", new Intent());
        final NewSetCameraActivity s = settings(m, "CAM0001");
        tap(s, R.string.setnick);
        // Renaming must keep the memo, which stays door.
        dialog(s, NewSetCameraActivity.ModifyCameraInfoFragment.TAG, "Lounge");
        waitFor("renamed", () -> toasted(s, R.string.modifysucc));
        assertEquals(Arrays.asList("Lounge", "door"), Arrays.asList(state().camera("CAM0001").nickname, state().camera("CAM0001").memo));
        assertEquals("Lounge", s.getSupportActionBar().getTitle().toString());
        // Clearing toasts makes sure the next modifysucc comes from the share password and not the
        // earlier rename.
        ShadowToast.reset();
        tap(s, R.string.setsharepw);
        dialog(s, NewSetCameraActivity.ModifyCameraInfoFragment.TAG, "s2new");
        waitFor("share password", () -> toasted(s, R.string.modifysucc));
        assertEquals("s2new", state().camera("CAM0001").sharecode);
        tap(s, R.string.showsmoothvideo);
        // Picks item 2 of the smoothness choices. It is stored once the screen pauses, under
        // CODERATE followed by the camera number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        new Instrumentation().callActivityOnPause(s);
        assertEquals("2", new ServiceForAccount(context).getValueByKey(ServiceForAccount.CODERATE + "CAM0001"));
        returnResult(m, s);
        // getCameraListTask is null again once the refresh ends, so rows are read only after that.
        waitFor("list", () -> cameraList(m).getCameraListTask == null);
        View row = cameraRow(m, "CAM0001");
        assertEquals(Arrays.asList("Lounge", "door"), Arrays.asList(text(row, R.id.title), text(row, R.id.subTitle)));
    }

    @Test
    public void theNicknameDialogOutlivesARotation() throws Exception {
        cameraRow(home("K13800000001", "pass1111", new Intent()), "CAM0001").findViewById(R.id.btsetcamera).performClick();
        // Builds the settings screen from the intent the list started, through a controller so it
        // can be recreated.
        ActivityController<NewSetCameraActivity_> c = Robolectric.buildActivity(NewSetCameraActivity_.class, nextScreen(NewSetCameraActivity_.class)).setup();
        tap(c.get(), R.string.setnick);
        // The dialog fragment is restored after recreate, and the rename still goes through from
        // the new activity.
        c.recreate();
        dialog(c.get(), NewSetCameraActivity.ModifyCameraInfoFragment.TAG, "Den");
        waitFor("renamed", () -> toasted(c.get(), R.string.modifysucc));
        assertEquals("Den", state().camera("CAM0001").nickname);
    }

    @Test
    public void sharesAreAddedBeforeTheListHasLoadedAndThroughARotation() throws Exception {
        NewSetCameraActivity s = settings(home("K13800000001", "pass1111", new Intent()), "CAM0001");
        try (ServerSocket silent = new ServerSocket(0)) { // takes the list request and never answers
            // The socket timeout bounds accept to 20 seconds if the request never comes.
            silent.setSoTimeout(20000);
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            tap(s, R.string.shareacc);
            ActivityController<ShareListActivity> c = Robolectric.buildActivity(ShareListActivity.class, nextScreen(ShareListActivity.class)).setup();
            // Accepting shows the list request is pending. The proxy is then restored, so adding
            // works while the list never loads.
            silent.accept();
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            clickMenu(c.get(), c.get().getString(R.string.add));
            dialog(c.get(), ShareListActivity.ShareListDialogFragment.TAG, "K13850000001");
            waitFor("added", () -> state().camera("CAM0001").shares.contains("K13850000001"));
            clickMenu(c.get(), c.get().getString(R.string.add));
            // The second dialog survives recreation and still adds its share.
            c.recreate();
            dialog(c.get(), ShareListActivity.ShareListDialogFragment.TAG, "K13812000001");
            waitFor("added too", () -> state().camera("CAM0001").shares.contains("K13812000001"));
        }
    }

    @Test
    public void shareAccountsListAddUnknownAddAndDelete() throws Exception {
        NewSetCameraActivity s = settings(home("K13800000001", "pass1111", new Intent()), "CAM0001");
        tap(s, R.string.shareacc);
        final ShareListActivity a = next(ShareListActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.listView1);
        // The camera starts with one share.
        waitFor("shares", () -> lv.getAdapter().getCount() == 1);
        clickMenu(a, a.getString(R.string.add));
        // An unknown account is refused with noshareaccount.
        dialog(a, ShareListActivity.ShareListDialogFragment.TAG, "K19999999999");
        waitFor("unknown", () -> toasted(a, R.string.noshareaccount));
        clickMenu(a, a.getString(R.string.add));
        dialog(a, ShareListActivity.ShareListDialogFragment.TAG, "K13850000001");
        waitFor("added", () -> lv.getAdapter().getCount() == 2);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btdelshare).performClick();
        // Deleting asks again through the same dialog, with no account typed and only the
        // password.
        dialog(a, ShareListActivity.ShareListDialogFragment.TAG, null);
        waitFor("deleted", () -> lv.getAdapter().getCount() == 1);
        assertEquals("K13850000001", text(lv.getAdapter().getView(0, null, lv), R.id.title));
        assertEquals(Collections.singletonList("K13850000001"), state().camera("CAM0001").shares);
    }

    @Test
    public void changeDeviceFromSettings() throws Exception {
        final MainActivity m = home("K13812000001", "pass1200", new Intent());
        NewSetCameraActivity s = settings(m, "C1200A1");
        // This account's settings have no quit-subscription row, so row gives null.
        assertNull(row(s, R.string.quitSubscription));
        tap(s, R.string.changeDevice);
        // The change-device choice goes back to home, which then opens the change screen.
        returnResult(m, s);
        ChangeDeviceActivity c = next(ChangeDeviceActivity.class);
        assertEquals("C1200A1", text(c, R.id.oldcamerain));
        ((TextView) c.findViewById(R.id.camerain)).setText("C1200F2");
        c.findViewById(R.id.btadd).performClick();
        waitFor("changed", c::isFinishing);
        assertTrue(toasted(c, R.string.bindsuccess));
        assertNull(state().camera("C1200A1").owner);
        // The replacement takes over the order CRM1200A, and the old camera loses its owner.
        assertEquals("CRM1200A", state().camera("C1200F2").belongto);
        returnResult(m, c);
        waitFor("list", () -> shown(cameraList(m)).equals(Collections.singletonList("C1200F2")));
    }

    @Test
    public void quitSubscriptionSendsTheAgentsSms() throws Exception {
        final NewSetCameraActivity s = settings(home("K13815710001", "pass1571", new Intent()), "C1571A1");
        tap(s, R.string.quitSubscription);
        // The SMS screen is started from the application, so the test waits on the application's
        // shadow.
        waitFor("sms", () -> shadowOf(s.getApplication()).peekNextStartedActivity() != null);
        Intent sms = shadowOf(s.getApplication()).getNextStartedActivity();
        // The message goes to smsto:10001571 with a body built from the order and own numbers.
        assertEquals(Arrays.asList(Intent.ACTION_SENDTO, "smsto:10001571", s.getString(R.string.quitsubscriptionsms, "ORD1571|OWN1")),
                Arrays.asList(sms.getAction(), sms.getDataString(), sms.getStringExtra("sms_body")));
    }

    @Test
    public void unbindWithSmsCode() throws Exception {
        final MainActivity m = home("K13800000001", "pass1111", new Intent());
        NewSetCameraActivity s = settings(m, "CAM0001");
        tap(s, R.string.delete);
        final UnBindActivity u = next(UnBindActivity_.class);
        // The phone is prefilled from the account name without the leading K.
        assertEquals("13800000001", value(u, R.string.regtel));
        tap(u, R.string.regcode);
        waitFor("code sent", () -> toasted(u, R.string.getResetCodeTaskSuccess));
        fill(u, R.string.regcode, "000000");
        tap(u, R.string.done_action);
        // The wrong code is refused, and the camera stays with its owner.
        waitFor("wrong code", () -> toasted(u, R.string.op_failed));
        assertEquals("K13800000001", state().camera("CAM0001").owner);
        fill(u, R.string.regcode, state().lastCode("13800000001"));
        tap(u, R.string.done_action);
        waitFor("unbound", u::isFinishing);
        assertNull(state().camera("CAM0001").owner);
        returnResult(s, u);
        // The unbind result finishes the settings screen too, and the home list then drops
        // CAM0001.
        assertTrue(s.isFinishing());
        returnResult(m, s);
        waitFor("list", () -> cameraList(m).getCameraListTask == null && !shown(cameraList(m)).contains("CAM0001"));
    }

    @Test
    public void replyToWechatWithTheTappedCamera() throws Exception {
        // Clearing the recorded responses makes index 0 this test's reply.
        WXAPIFactory.sentResps.clear();
        GetMessageFromWX.Req req = new GetMessageFromWX.Req();
        req.transaction = "tx42";
        Bundle request = new Bundle();
        req.toBundle(request);
        // The request bundle in the home intent makes this start a WeChat request, so tapping a
        // camera sends a reply.
        MainActivity m = home("K13800000001", "pass1111", new Intent().putExtras(request));
        View camera = cameraRow(m, "CAM0001").findViewById(R.id.itemdelegate);
        // The tap is expected to end with exit status 0 after replying.
        assertEquals(Integer.valueOf(0), exitStatus(camera::performClick));
        GetMessageFromWX.Resp resp = (GetMessageFromWX.Resp) WXAPIFactory.sentResps.get(0);
        assertEquals("tx42", resp.transaction);
        assertEquals(m.getString(R.string.sharepre) + "Living room", resp.message.title);
        // The extInfo parses into the device, its number and its host.
        assertArrayEquals(new String[] {"CAM0001", "0", "media.camservice.example"},
                CodeScanResultHelper.scanResult(((WXAppExtendObject) resp.message.mediaObject).extInfo));
    }

    /** A camera's WeChat share, opened from its settings. */
    private static WeixinShareEditActivity shareEdit(MainActivity m, String camerain) throws Exception {
        tap(settings(m, camerain), R.string.weixin_share);
        final WeixinShareEditActivity e = next(WeixinShareEditActivity_.class);
        // The form is ready once its root element has a value observer, which shows the share has
        // loaded.
        waitFor("share loaded", () -> e.rootElement.getValueObserver() != null);
        return e;
    }

    @Test
    public void weixinShareModifyAddAndClose() throws Exception {
        MainActivity m = home("K13800000001", "pass1111", new Intent());
        WeixinShareEditActivity e = shareEdit(m, "CAM0001");
        assertEquals("Living room", value(e, R.string.share_name));
        fill(e, R.string.share_name, "Lounge cam");
        tap(e, R.string.done_action);
        waitFor("modified", e::isFinishing);
        // The modified share keeps its id W100 in the result sent back.
        assertEquals("W100", ((WeixinShareModel) shadowOf(e).getResultIntent().getSerializableExtra("data")).getId());
        assertEquals("Lounge cam", WeixinService.getShare("K13800000001", "CAM0001").getData().getCameraName());
        WeixinShareEditActivity c = shareEdit(m, "CAM0001");
        clickMenu(c, c.getString(R.string.cancel_share));
        waitFor("closed", c::isFinishing);
        // After the share is closed, the lookup returns code 3.
        assertEquals(3, WeixinService.getShare("K13800000001", "CAM0001").getCode());
        WeixinShareEditActivity n = shareEdit(m, "CAM0001");
        // A new share starts from the camera's nickname, Living room.
        assertEquals("Living room", value(n, R.string.share_name));
        tap(n, R.string.done_action);
        waitFor("added", n::isFinishing);
        WeixinShareModel added = WeixinService.getShare("K13800000001", "CAM0001").getData();
        assertEquals(Arrays.asList(((WeixinShareModel) shadowOf(n).getResultIntent().getSerializableExtra("data")).getId(), "Living room", "media.camservice.example"),
                Arrays.asList(added.getId(), added.getCameraName(), added.getDdns()));
    }
}
