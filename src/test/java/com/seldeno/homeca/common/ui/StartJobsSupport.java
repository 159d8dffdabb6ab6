package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps shared by the screen-job tests: the app's screens driven as a user drives them. */
public abstract class StartJobsSupport extends ServerTestBase {

    @Before
    public void oneRunningTask() { // QuickForm's activity helper reads getRunningTasks(1).get(0)
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
    }

    /** The phone's SIM card (IMSI) and device id (IMEI); null for none. */
    protected void phone(String imsi, String imei) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
        shadowOf(tm).setDeviceId(imei);
    }

    /** The account of the app's session on the server. */
    protected String loggedIn() {
        return state().sessions.get(user().getSessionid());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (tasks run on their own threads), 20 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The next screen the app starts, waited for and checked. */
    protected static Intent nextScreen(Class<?> expected) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static void toastSays(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The showing dialog with that text among its texts, waited for. */
    protected static Dialog dialog(String text) throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).toString().contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The status a step passes to System.exit (null if none within 20 s); the exit is refused. */
    protected static Integer exitStatus(Runnable step) throws InterruptedException {
        final Integer[] status = new Integer[1];
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit refused");
            }
        });
        try {
            step.run();
            waitFor(() -> status[0] != null);
        } catch (RuntimeException | AssertionError e) {
            // the refused exit, out of the step or the looper; or no exit at all
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }

    /** The visible texts under a view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the views under root that show exactly that text. */
    protected static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the options menu (the screen's and its shown fragments' items), picks one by title; returns all titles. */
    protected static List<String> menu(Activity a, String pick) {
        RoboMenu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
            if (titles.get(i).equals(pick)) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
            }
        }
        return titles;
    }

    /** Logs in on the login screen and opens the home screen it starts. */
    protected static MainActivity loginToHome(String account, String password) throws InterruptedException {
        LoginActivity_ login = open(LoginActivity_.class, null);
        type(login, R.id.account_name, account);
        type(login, R.id.account_password, password);
        login.findViewById(R.id.login).performClick();
        return open(MainActivity.class, nextScreen(MainActivity.class));
    }

    /** The page of the home screen at a position, shown first. */
    protected static <T> T page(MainActivity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T page = (T) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return page;
    }

    /** The device numbers a camera list shows once its fetch has ended. */
    protected static List<String> cameras(VideoListFragment list) throws InterruptedException {
        waitFor(() -> list.getCameraListTask == null && list.getView() != null);
        return shown(list);
    }

    /** The device numbers a camera list shows now. */
    protected static List<String> shown(VideoListFragment list) {
        ListView lv = (ListView) list.getView().findViewById(R.id.listView1);
        List<String> ins = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = (Map<String, Object>) lv.getAdapter().getItem(i);
            ins.add(((CameraInfo) row.get(VideoListFragment.CAMERAINFO)).getCamerain());
        }
        return ins;
    }
}
