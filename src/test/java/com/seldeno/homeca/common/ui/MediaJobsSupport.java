package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Screen helpers for the media jobs: the home screen after logging in, the camera list's rows, menus, waiting. */
public abstract class MediaJobsSupport extends ServerTestBase {

    /** SimpleActivityHelper.onCreate reads the running task. */
    static void oneTask() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
    }

    /** Runs the main looper until the condition holds (at most 40 s). */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
        }
        fail("timed out: " + what);
    }

    /** The next screen the activity started (waiting for it), built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] in = new Intent[1];
        waitFor("a screen started", () -> (in[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), in[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, in[0]).setup().get();
    }

    /** Hands the child screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen and opens the home screen its login starts. */
    static MainActivity home(String account, String password) throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account_name)).setText(account);
        ((EditText) login.findViewById(R.id.account_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        final Intent[] in = new Intent[1];
        waitFor("home screen", () -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && in[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        return Robolectric.buildActivity(MainActivity.class, in[0]).setup().get();
    }

    /** The own camera list (tab 0) once its cameras and their states are in. */
    static VideoListFragment cameraList(final MainActivity m) throws Exception {
        final ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
        final Fragment[] f = new Fragment[1];
        waitFor("camera list", () -> (f[0] = m.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":0")) != null && ((VideoListFragment) f[0]).getCameraListTask == null);
        return (VideoListFragment) f[0];
    }

    /** Taps the camera's row in the list and returns the row, opened with its buttons. */
    static View row(VideoListFragment list, String camerain) {
        ListView lv = (ListView) list.getView().findViewById(R.id.listView1);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            CameraInfo c = (CameraInfo) ((Map<?, ?>) lv.getAdapter().getItem(i)).get(VideoListFragment.CAMERAINFO);
            if (c.getCamerain().equals(camerain)) {
                lv.performItemClick(lv.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + camerain);
    }

    /** An (ABS) menu item of that title, for onOptionsItemSelected. */
    static ActionMenuItem item(String title) {
        return new ActionMenuItem(RuntimeEnvironment.getApplication(), 0, 0, 0, 0, title);
    }

    /** Picks the fragment's menu item of that title. */
    static void menu(Fragment f, String title) {
        ((com.actionbarsherlock.app.SherlockFragment) f).onOptionsItemSelected(item(title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Back (which also ends an action mode). */
    static void back(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of that id inside the parent. */
    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at that position of a list or grid. */
    static void tap(AdapterView<?> v, int position) {
        v.performItemClick(v.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The pager's page of that position (FragmentPagerAdapter's tag). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity a, int position) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        assertNotNull("page " + position, f);
        return (T) f;
    }
}
