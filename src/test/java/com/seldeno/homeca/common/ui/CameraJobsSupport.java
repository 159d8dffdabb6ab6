package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QRootElement;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Screen helpers for the tests that drive the app's screens against the server stand-in. */
public abstract class CameraJobsSupport extends ServerTestBase {

    /** SimpleActivityHelper.onCreate reads the running task. */
    @Before
    public void runningTask() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in and opens the home screen with the intent's extras; waits for the camera list (or a screen it opens). */
    MainActivity home(String account, String password, Intent intent) throws Exception {
        login(account, password);
        final MainActivity m = Robolectric.buildActivity(MainActivity.class,
                intent.setClass(context, MainActivity.class)).setup().get();
        waitFor("camera list", () -> cameraList(m).getCameraListTask == null
                || shadowOf(m.getApplication()).peekNextStartedActivity() != null);
        return m;
    }

    static VideoListFragment cameraList(MainActivity m) {
        ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
        return (VideoListFragment) m.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0");
    }

    /** The device numbers the camera list shows, in order. */
    @SuppressWarnings("unchecked")
    static List<String> listed(MainActivity m) {
        ListView lv = (ListView) cameraList(m).getView().findViewById(R.id.listView1);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ids.add(((CameraInfo) ((Map<String, Object>) lv.getAdapter().getItem(i)).get(VideoListFragment.CAMERAINFO)).getCamerain());
        }
        return ids;
    }

    /** Taps the camera's row so it opens, and returns the row. */
    static View cameraRow(MainActivity m, String camerain) {
        ListView lv = (ListView) cameraList(m).getView().findViewById(R.id.listView1);
        int i = listed(m).indexOf(camerain);
        lv.performItemClick(lv.getChildAt(i), i, i);
        idle();
        return lv.getChildAt(i);
    }

    /** Builds the activity the app started last, which must be of that class. */
    static <T extends Activity> T next(Class<T> type) {
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands what the finished callee set as its result to the caller that started it. */
    static void returnTo(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** Clicks the options-menu item with that title (the ABS menu, the fragments' items included). */
    static void clickMenu(Activity a, String title) {
        Menu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** The view of the quickform row with that title, or null. */
    static View row(Activity a, int title) {
        ListView lv = (ListView) a.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof QRootElement && a.getString(title).equals(((QRootElement) item).getTitle())) {
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        return null;
    }

    /** Taps the form row's button if it shows one, else the row. */
    static void tap(Activity a, int title) {
        View r = row(a, title);
        Button b = find(r, Button.class);
        (b != null && b.getVisibility() == View.VISIBLE ? b : r).performClick();
        idle();
    }

    /** Types into the form row's field, as a user does (focused first). */
    static void type(Activity a, int title, String text) {
        EditText e = find(row(a, title), EditText.class);
        e.requestFocus();
        e.setText(text);
    }

    static String value(Activity a, int title) {
        return find(row(a, title), EditText.class).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the action with System.exit blocked (a SecurityManager around it) and returns the exit status. */
    static int exitStatusOf(Runnable action) {
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ") blocked");
            }
        });
        try {
            action.run();
            fail("no System.exit");
        } catch (SecurityException blocked) {
            assertTrue(blocked.getMessage(), status[0] >= 0);
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }
}
