/*
 * Shared test steps that drive the app's activities under Robolectric. Each helper builds or finds
 * a screen, acts on it as a user would, then runs the main looper so posted work settles.
 * Background tasks run on real threads, so waitFor polls the looper against a deadline, and most
 * lookups (started screens, dialogs, camera lists) go through it. Started screens come off the
 * application's shadow queue in order, so started, nextScreen and next each consume one intent and
 * must be called in the order the app starts them. Home-screen helpers reach tabs through the
 * ViewPager's fragment tags and camera rows through their camera numbers.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QRootElement;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Steps the screen-job tests share: the app's screens driven against the server stand-in as a user drives them. */
public abstract class ScreenJobsSupport extends ServerTestBase {

    /** BaseActivity and the form library's helper read the running task: one task of two screens. */
    @Before
    public void runningTask() {
        // Replaces the whole task list before every test, so tasks set by an earlier test do not
        // carry over.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 2;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    static Application app() {
        // Static, so lambdas and the static helpers can reach the application without a test
        // instance.
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's SIM card (IMSI) and device id (IMEI); null for none. */
    protected void phone(String imsi, String imei) {
        // Uses the context inherited from ServerTestBase; the shadow keeps both values until they
        // are set again.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
        shadowOf(tm).setDeviceId(imei);
    }

    /** The account of the app's session on the server. */
    protected String loggedIn() {
        // Looks up the session id held by the app's user object in the server state's session
        // table.
        return state().sessions.get(user().getSessionid());
    }

    static void idle() {
        // Runs only what is already queued on the main looper; work still on background threads is
        // not awaited, which is what waitFor is for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until c holds (tasks run on their own threads), for at most 40 s. */
    static void waitFor(String what, Callable<Boolean> c) throws Exception {
        // Each round runs the looper, tests c, then sleeps 20 ms, so the condition is checked
        // roughly every 20 ms plus idle time; an exception from c ends the wait with that
        // exception.
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (c.call()) {
                return;
            }
        }
        // fail throws AssertionError, so a timeout always stops the caller.
        fail("timed out: " + what);
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        waitFor("a condition", c);
    }

    static String toast() {
        // Null when no toast has been shown in the current test.
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // fully shown; the intent may be null, as loginToHome passes.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds and shows the screen started (which must be of that class). */
    static <T extends Activity> T open(Intent started, Class<T> type) {
        assertNotNull("nothing started", started);
        // Only the class name is compared; the extras and flags of started reach the built screen
        // unchanged.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** The next screen the app starts, waiting for it. */
    static Intent started() throws Exception {
        final Intent[] in = new Intent[1];
        // The array cell lets the lambda hand the polled intent out; getNextStartedActivity
        // removes it from the queue, so each call consumes one started screen.
        waitFor("a started screen", () -> (in[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return in[0];
    }

    /** The next screen the app starts, waited for and checked. */
    static Intent nextScreen(Class<?> expected) throws Exception {
        Intent in = started();
        // On a mismatch the intent has already been taken off the queue.
        assertEquals(expected.getName(), in.getComponent().getClassName());
        return in;
    }

    /** The next screen the app starts (of that class), built and shown. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        return open(started(), type);
    }

    /** Hands what the finished child set as its result to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // The child's own launch intent is used as the request, so the shadow can match it to the
        // request code the parent started it with; idle then runs the work onActivityResult posts.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Opens the options menu (the screen's and its shown fragments' items), picks one by title; returns all titles. */
    static List<String> menu(Activity a, String pick) {
        RoboMenu menu = new RoboMenu(a);
        // Creating and then preparing the panel lets the screen and its fragments add and adjust
        // their items, in the same order the framework uses before a menu shows.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
            // Every item whose title equals pick is selected, not only the first; a pick that
            // matches no title selects nothing, which clickMenu turns into a failure.
            if (titles.get(i).equals(pick)) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
            }
        }
        return titles;
    }

    static void clickMenu(Activity a, String title) {
        // The item is already selected inside menu before the assertion runs.
        assertTrue("no menu item " + title, menu(a, title).contains(title));
    }

    /** An action bar item with that id and title, as the ABS menu hands it to the screen. */
    static ActionMenuItem item(int id, String title) {
        // Group, order and category are all zero.
        return new ActionMenuItem(app(), 0, id, 0, 0, title);
    }

    /** The view of the QuickForm row of that title, or null. */
    static View formRow(ListView lv, String title) {
        // Only QRootElement items are matched, so other elements with the same title are skipped;
        // getView with a null convertView builds a fresh row that is not attached to the list.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof QRootElement && title.equals(((QRootElement) o).getTitle())) {
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        return null;
    }

    static void clickRow(ListView list, String title) {
        // When no row has that title, formRow returns null and the click throws
        // NullPointerException.
        formRow(list, title).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches from the decor view, so views outside the content area are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The first view of that type under v. */
    static <T extends View> T find(View v, Class<T> type) {
        // Depth first, parent before children, so the match nearest the top of the tree wins.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible texts under a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // A view that is not VISIBLE hides its whole subtree from the result.
        if (v.getVisibility() == View.VISIBLE) {
            // Empty texts are skipped, so blank labels add no entries.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The showing dialog with that text among its texts, waited for. */
    static Dialog dialog(String text) throws Exception {
        waitFor(text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Matches against the list's string form, so the text can also match across entries,
            // for example across the comma between two of them; only the latest dialog is checked,
            // so an older dialog still showing is ignored.
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).toString().contains(text);
        });
        // Read again after the wait, so a dialog shown in between would be returned instead.
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog", d);
        // idle runs whatever the button's click handler posts to the main looper.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The status a step passes to System.exit (null if none in time); the exit is refused. */
    static Integer exitStatus(Runnable step) {
        // The array cell lets the anonymous manager record the status.
        final Integer[] status = new Integer[1];
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit, so the test JVM keeps running; the exception reaches
                // the code that called exit.
                throw new SecurityException("exit refused");
            }
        });
        try {
            step.run();
            // The exit may come from a background thread, so the looper is pumped until a status
            // appears or the 40 s wait fails.
            waitFor(() -> status[0] != null);
        } catch (Exception | AssertionError e) {
            // the refused exit, out of the step or the looper; or no exit at all
        } finally {
            // Restored in finally, so later tests run under the previous manager even when the
            // step throws.
            System.setSecurityManager(old);
        }
        return status[0];
    }

    /** Logs in on the login screen and opens the home screen it starts. */
    static MainActivity loginToHome(String account, String password) throws Exception {
        // A null intent starts the login screen with no extras.
        LoginActivity_ login = open(LoginActivity_.class, null);
        type(login, R.id.account_name, account);
        type(login, R.id.account_password, password);
        login.findViewById(R.id.login).performClick();
        // The home screen is built from the intent the login click started, so its extras reach
        // MainActivity.
        return open(MainActivity.class, nextScreen(MainActivity.class));
    }

    /** Opens the home screen with the intent's extras; waits for its own camera list (or a screen it opens). */
    static MainActivity home(Intent intent) throws Exception {
        // setClass changes the caller's intent in place and returns it, so that same object
        // becomes the launch intent.
        MainActivity m = open(MainActivity.class, intent.setClass(app(), MainActivity.class));
        // A null task field means the fetch has ended; the wait also ends when the home screen has
        // started another screen, which peek leaves queued for a later started().
        waitFor("camera list", () -> cameraList(m).getCameraListTask == null || shadowOf(app()).peekNextStartedActivity() != null);
        return m;
    }

    /** Logs account in and opens the home screen once its own camera list is in. */
    static MainActivity home(String account, String password) throws Exception {
        // Logs in through the command layer instead of the login screen, so the home screen opens
        // with a session already in place.
        assertEquals("103", new Command().login3(account, password));
        MainActivity m = home(new Intent());
        // Waits again, now also for at least one row, because the wait inside home(Intent) can end
        // early on a started screen.
        waitFor("camera list", () -> cameraList(m).getCameraListTask == null && listView(cameraList(m)).getAdapter().getCount() > 0);
        return m;
    }

    /** The home screen's tab at position (from the end when negative: -1 is settings), shown first. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity m, int position) {
        ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
        // Adding the count before the remainder maps negatives from the end: with 4 tabs, -1 gives
        // (-1 + 4) % 4 = 3, the last tab. Values below minus the count stay negative.
        position = (position + pager.getAdapter().getCount()) % pager.getAdapter().getCount();
        // No smooth scroll, so the page switches at once; idle lets the page fragment attach
        // before it is looked up.
        pager.setCurrentItem(position, false);
        idle();
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>; a page
        // not yet created gives null.
        return (T) m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** The own camera list (tab 0) of the home screen. */
    static VideoListFragment cameraList(MainActivity m) {
        // Does not switch tabs, so this is null until the first tab's fragment exists.
        return (VideoListFragment) m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    static ListView listView(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.listView1);
    }

    /** The camera number of a camera list row. */
    static String camerain(ListView cameras, int row) {
        // Each adapter item is a map whose CAMERAINFO entry holds the row's CameraInfo.
        return ((CameraInfo) ((Map<?, ?>) cameras.getAdapter().getItem(row)).get(VideoListFragment.CAMERAINFO)).getCamerain();
    }

    /** The device numbers a camera list shows now. */
    static List<String> shown(VideoListFragment list) {
        ListView lv = listView(list);
        List<String> ins = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Walks the adapter rather than the child views, so rows scrolled out of sight are
            // included.
            ins.add(camerain(lv, i));
        }
        return ins;
    }

    /** The device numbers a camera list shows once its fetch has ended. */
    static List<String> cameras(VideoListFragment list) throws Exception {
        // Also waits for the fragment's view, because listView reads from it.
        waitFor(() -> list.getCameraListTask == null && list.getView() != null);
        return shown(list);
    }

    /** Selects the camera's row on the tab that lists it and returns the row (its buttons shown). */
    static View cameraRow(MainActivity m, String camerain) {
        // Moves through the tabs with page, so the home screen is left on the tab where the camera
        // was found.
        for (int tab = 0; tab < ((ViewPager) m.findViewById(R.id.pager)).getAdapter().getCount(); tab++) {
            Fragment f = page(m, tab);
            if (!(f instanceof VideoListFragment)) continue;
            ListView lv = listView(f);
            int i = shown((VideoListFragment) f).indexOf(camerain);
            if (i >= 0) {
                // The adapter index is used as the child index, which only holds while the list is
                // unscrolled and row i is laid out.
                lv.performItemClick(lv.getChildAt(i), i, i);
                idle();
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + camerain);
    }

    /** The settings screen of camera camerain, opened from its row in the camera list of tab. */
    static NewSetCameraActivity cameraSettings(MainActivity home, int tab, String camerain) throws Exception {
        ListView list = listView(page(home, tab));
        waitFor("cameras", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (camerain.equals(camerain(list, i))) {
                // Selecting the row first makes its buttons available; the settings button is then
                // clicked on a freshly built view for that position.
                list.performItemClick(null, i, i);
                list.getAdapter().getView(i, null, list).findViewById(R.id.btsetcamera).performClick();
                return next(NewSetCameraActivity_.class);
            }
        }
        throw new AssertionError("no camera " + camerain);
    }

    /** Runs the scanner started on a preview frame that shows text as a QR code; its result. */
    static Intent scanQr(Intent started, String text) throws Exception {
        CaptureActivity a = open(started, CaptureActivity.class);
        Camera.Size size = a.camera.getParameters().getPreviewSize();
        // Sized for a 4:2:0 YUV frame: width*height luminance bytes plus half as many chroma
        // bytes, so 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All white, so only the code's modules come out dark.
        Arrays.fill(frame, (byte) 0xff);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Writes only the luminance plane and centres the 300x300 code; for a 640x480
                // preview its top left lands at row 90, column 170. The preview must be at least
                // 300 pixels each way.
                frame[(y + (size.height - 300) / 2) * size.width + x + (size.width - 300) / 2] = (byte) (qr.get(x, y) ? 0 : 0xff);
            }
        }
        // The result is checked right after this call, so decoding has to finish inside the
        // callback.
        shadowOf(a.camera).invokePreviewCallback(frame);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** The push service's binding for app id "app-1", as it broadcasts it. */
    static void pushBound() {
        // Builds the push service's bind broadcast with its content as bytes; idle lets the app's
        // receiver handle it.
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
                .putExtra("content", "{\"response_params\":{\"channel_id\":\"ch-9\",\"user_id\":\"u-9\",\"appid\":\"app-1\"}}".getBytes()));
        idle();
    }

    /** A pass-through push message for app "app-1" becomes a notification; the user taps it. */
    static void noticeTapped(JSONObject custom) throws Exception {
        JSONObject m = new JSONObject().put("title", "Notice").put("description", "Seen")
                .put("custom_content", custom.put("AppId", "app-1"));
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", m.toString()));
        idle();
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Taps the most recent notification by firing its PendingIntent; an empty list throws
        // IndexOutOfBoundsException. idle lets whatever it starts run.
        shown.get(shown.size() - 1).contentIntent.send();
        idle();
    }

    /** The service of the server stand-in of that type (the cloud drive, the sign-in service...). */
    static <T> T standIn(stubs.server.Server server, Class<T> type) throws Exception {
        // Reads the server's private services list by reflection; the first service that is an
        // instance of type wins, so an earlier subclass answers a request for its supertype.
        Field f = stubs.server.Server.class.getDeclaredField("services");
        f.setAccessible(true);
        for (Object s : (List<?>) f.get(server)) {
            if (type.isInstance(s)) return type.cast(s);
        }
        throw new AssertionError(type.getName());
    }
}
