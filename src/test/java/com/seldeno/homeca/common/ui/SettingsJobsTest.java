/*
 * Tests of the settings tab, the multi-choice list and the message entry screen. Each signs in
 * against the server state and drives real screens through the shared helpers. Most tests open the
 * home screen, switch to its last tab with page(home, -1), click rows there, then check toasts,
 * started screens or the server's stored state. The multi-choice tests go from the counter's
 * settings to its link list, long-press a row to reach the choice screen, and hand the choice back
 * with returnResult.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.seldeno.homeca.common.module.SigninHelper;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.WebServiceHelper;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.seldeno.homeca.gd.yxapi.YXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.yixin.utils.YXMessage;

import stubs.server.State;

/** T1-T5 and Y1: the jobs of the home screen's settings tab, the multi-choice list and the Yixin entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends ScreenJobsSupport {

    /**
     * Set only by settings(); tests that call home(...) directly leave it unset.
     */
    private MainActivity home;

    private View settings(String account, String password) throws Exception {
        home = home(account, password);
        // -1 wraps to the last tab, the settings page.
        return page(home, -1).getView();
    }

    @Test
    public void switchesAreSavedRefreshTheListAndOutliveARestart() throws Exception {
        View set = settings("K13800000001", "pass1111");
        for (int row : new int[]{R.id.autoLoginCheckBox, R.id.showSharedDeviceCheckBox, R.id.showVideoTimeCheckBox}) {
            // A click toggles a box, so the later check that all of them are on depends on each
            // one starting off.
            set.findViewById(row).performClick(); // auto-login also remembers account and password
        }
        // The account gets a camera on the server only after the switches change, so the refresh
        // that follows must show it.
        state().camera("CAM0100").owner = "K13800000001";
        ListView list = listView(page(home, 0)); // leaving the tab saves
        // Looks at the last row because the new camera is expected at the end of the list.
        waitFor("list refreshed", () -> "CAM0100".equals(camerain(list, list.getAdapter().getCount() - 1)));
        // Clearing the application's user makes the next settings() call sign in again; the boxes
        // must then come back from saved settings.
        ReflectionHelpers.setField(HomecaApplication.instance, "user", null); // the app restarts
        set = settings("K13800000001", "pass1111");
        // The account and password boxes must also be on, because turning on auto-login remembers
        // both.
        for (int box : new int[]{R.id.accountCheck, R.id.passCheck, R.id.autoLoginCheck, R.id.showSharedDeviceCheck, R.id.showVideoTimeCheck}) {
            assertTrue(set.getResources().getResourceEntryName(box), ((CheckBox) set.findViewById(box)).isChecked());
        }
        assertEquals("pass1111", user().getPassword());
    }

    @Test
    public void passwordChangeNeedsTheNewOneAtTheNextLogin() throws Exception {
        settings("K13800000001", "pass1111").findViewById(R.id.modifypw).performClick();
        idle();
        View dialog = ((SystemSetFragment) page(home, -1)).getChildFragmentManager().findFragmentByTag(SystemSetFragment.ModifyPasswordDialogFragment.TAG).getView();
        // Both fields empty, then two different passwords, then matching ones; each attempt
        // expects the message at the same index in messages.
        String[][] tries = {{"", ""}, {"newpass1", "newpass2"}, {"newpass1", "newpass1"}};
        int[] messages = {R.string.err_modifypw_minlength, R.string.err_modifypw_diff, R.string.modifyPasswordTaskPostSucceed};
        for (int i = 0; i < tries.length; i++) {
            ((EditText) dialog.findViewById(R.id.newpassword)).setText(tries[i][0]);
            ((EditText) dialog.findViewById(R.id.repassword)).setText(tries[i][1]);
            dialog.findViewById(R.id.btok).performClick();
            String message = home.getString(messages[i]);
            // The change runs as a background task, so the toast is awaited rather than read at
            // once.
            waitFor(message, () -> message.equals(toast()));
        }
        assertEquals("newpass1", state().account("K13800000001").password);
        // After the change the old password must fail and the new one must succeed.
        assertFalse("103".equals(new Command().login3("K13800000001", "pass1111")));
        assertEquals("103", new Command().login3("K13800000001", "newpass1"));
    }

    @Test
    public void thePasswordDialogOutlivesARotation() throws Exception {
        assertEquals("103", new Command().login3("K13800000001", "pass1111"));
        // Built by hand instead of through home() to keep the controller, which recreate needs.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        waitFor("camera list", () -> cameraList(c.get()).getCameraListTask == null);
        page(c.get(), -1).getView().findViewById(R.id.modifypw).performClick();
        idle();
        // recreate destroys and rebuilds the activity; the dialog is then looked up in the new
        // activity's fragment manager, not in the settings tab's child manager.
        c.recreate();
        View dialog = c.get().getSupportFragmentManager().findFragmentByTag(SystemSetFragment.ModifyPasswordDialogFragment.TAG).getView();
        ((EditText) dialog.findViewById(R.id.newpassword)).setText("newpass1");
        ((EditText) dialog.findViewById(R.id.repassword)).setText("newpass1");
        dialog.findViewById(R.id.btok).performClick();
        waitFor("changed", () -> "newpass1".equals(state().account("K13800000001").password));
    }

    private void scanFromSettings(View set, String text) throws Exception {
        // The scanner's intent is consumed here, and its result is handed to the home screen as if
        // the scanner had finished.
        set.findViewById(R.id.securityLogin).performClick();
        Intent scan = started();
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, scanQr(scan, text));
    }

    @Test
    public void securityLoginByQrLogsTheConsoleIn() throws Exception {
        View set = settings("K13800000001", "pass1111");
        // a camera's code is no login address: refused
        scanFromSettings(set, "CAM0100:media.camservice.example:0");
        waitFor("refused", () -> home.getString(R.string.securityLoginFailed).equals(toast()));
        // the console's code logs the console in
        String qr = WebServiceHelper.httpGet("http://weblogin.camservice.example/sp/qr", null);
        String status = "http://weblogin.camservice.example/sp/status?token=" + qr.substring(qr.indexOf("token=") + 6);
        scanFromSettings(set, qr);
        // The status address returns the account once the scanned token is bound to it.
        waitFor("console logged in", () -> "K13800000001".equals(WebServiceHelper.httpGet(status, null)));
    }

    @Test
    public void recommendHelpAdviceAboutAndSystemInfo() throws Exception {
        View set = settings("K13800000001", "pass1111");
        set.findViewById(R.id.recommend).performClick();
        String text = home.getString(R.string.recommendContentFormat, home.getString(R.string.app_name), home.getString(R.string.downloadUrl));
        // The share text is checked in the share library's record of shared items and again in the
        // chooser it starts.
        assertEquals(text, OnekeyShare.shared.get(OnekeyShare.shared.size() - 1).getText());
        Intent chooser = started();
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        set.findViewById(R.id.help).performClick();
        assertEquals("http://ban.camservice.example:8011/Help/index.html", started().getDataString());
        set.findViewById(R.id.advice).performClick();
        AdviceActivity advice = open(started(), AdviceActivity.class);
        assertEquals(advice.getString(R.string.advice), advice.getSupportActionBar().getTitle());
        // About is in the home screen's options menu, not on the settings tab.
        clickMenu(home, home.getString(R.string.about));
        assertTrue(toast().startsWith(home.getString(R.string.versionnumber) + "1.0"));
        // A long press on recommend opens a login dialog; once it is confirmed, the latest dialog
        // is the system info box.
        set.findViewById(R.id.recommend).performLongClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.al_name)).setText("ADMIN_USER_PLACEHOLDER");
        ((EditText) login.findViewById(R.id.al_pw)).setText("ADMIN_PASSWORD_PLACEHOLDER");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String info = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(info, info.contains("K13800000001") && info.contains("camerain=CAM0001"));
        // an agent without help has no help entry
        assertEquals(View.GONE, settings("K13815710001", "pass1571").findViewById(R.id.help).getVisibility());
    }

    @Test
    public void multiChoiceLinksSeveralCamerasToTheCounter() throws Exception {
        // Opens the counter's settings from tab 2, which must list it.
        NewSetCameraActivity counter = cameraSettings(home("K13800000001", "pass1111"), 2, "DKB0001");
        clickRow(counter.listview, counter.getString(R.string.dkb_link));
        DkbLinkListActivity links = open(started(), DkbLinkListActivity_.class);
        ListView rows = (ListView) links.findViewById(R.id.listview);
        // Calls the long-click listener directly, with a null view, for row 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        Intent pick = started();
        SimpleMultiChoiceActivity choice = open(pick, SimpleMultiChoiceActivity_.class);
        ListView choices = (ListView) choice.findViewById(R.id.listview);
        // Done with nothing chosen must only show the toast checked next.
        clickMenu(choice, choice.getString(R.string.done_action));
        assertEquals(choice.getString(R.string.choose_one_at_least), toast());
        for (int i = 0; i < 2; i++) {
            // Clicks the first two positions through freshly built row views.
            choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
        }
        clickMenu(choice, choice.getString(R.string.done_action));
        returnResult(links, choice);
        // The link list finishing is the sign that the linking has ended.
        waitFor("linked", links::isFinishing);
        // The counter's links are read back from the server through SigninHelper.
        assertEquals(Arrays.asList("CAM0001", "CAM0002"), SigninHelper.getassociatebytrap("K13800000001", "DKB0001").getData());
        assertEquals(links.getString(R.string.op_succeed), toast());
    }

    @Test
    public void multiChoiceKeepsEachChoiceWhenTheListScrolls() throws Exception {
        for (int n = 10; n < 18; n++) { // more cameras than the screen shows
            State.Camera c = new State.Camera();
            // Numbers run CAM0010 to CAM0017.
            c.camerain = "CAM00" + n;
            c.camerasn = "SN00" + n;
            c.owner = "K13800000001";
            state().cameras.add(c);
        }
        NewSetCameraActivity counter = cameraSettings(home("K13800000001", "pass1111"), 2, "DKB0001");
        clickRow(counter.listview, counter.getString(R.string.dkb_link));
        DkbLinkListActivity links = open(started(), DkbLinkListActivity_.class);
        ListView rows = (ListView) links.findViewById(R.id.listview);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        SimpleMultiChoiceActivity choice = open(started(), SimpleMultiChoiceActivity_.class);
        ListView choices = (ListView) choice.findViewById(R.id.listview);
        // Only the first row is checked.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        // Scrolling by the second row's top moves the list up by exactly one row, so the checked
        // first row's view is reused for the row now at the bottom.
        choices.scrollListBy(choices.getChildAt(1).getTop()); // one row up: its view comes back at the bottom
        // Adapter position of the bottom row, the one shown in the reused view.
        int below = choices.getLastVisiblePosition();
        // No visible row may show a check: the checked row is off screen, and the reused view must
        // not keep its box ticked.
        for (int i = 0; i < choices.getChildCount(); i++) {
            assertFalse("row " + (choices.getFirstVisiblePosition() + i), ((CheckBox) choices.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        // The adapter position is turned into a child index by subtracting the first visible
        // position.
        choices.performItemClick(choices.getChildAt(below - choices.getFirstVisiblePosition()), below, below);
        clickMenu(choice, choice.getString(R.string.done_action));
        returnResult(links, choice);
        waitFor("linked", links::isFinishing);
        // Expects the first camera plus the bottom row's camera, read from that row's text2 entry.
        assertEquals(Arrays.asList("CAM0001", ((Map<?, ?>) choices.getAdapter().getItem(below)).get("text2")),
                SigninHelper.getassociatebytrap("K13800000001", "DKB0001").getData());
    }

    @Test
    public void yixinEntryTakesAMessageAndDoesNothing() throws Exception {
        ComponentName entry = new ComponentName(context, YXEntryActivity.class);
        // Read from the manifest through the package manager: the entry must be open to other
        // apps.
        assertTrue(context.getPackageManager().getActivityInfo(entry, 0).exported);
        Intent message = new Intent().setComponent(entry)
                .putExtra(YXMessage.KEY_TITLE, "Hello").putExtra(YXMessage.KEY_DESCRIPTION, "from Yixin");
        YXEntryActivity a = Robolectric.buildActivity(YXEntryActivity.class, message).setup().get();
        // Finishing at once, with no screen started and no toast, shows the message is taken and
        // ignored.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(toast());
    }
}
