package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QRootElement;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Screen steps shared by the alarm, QDB/DKB and business job tests. */
final class AlarmBizJobsSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** One running task, as BaseActivity.closeConfirm and the form library's helper read it. */
    static void oneTask() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until c holds, for at most about 15 s. */
    static void waitFor(String what, Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 600; i++) {
            idle();
            if (c.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app starts, waiting for it. */
    static Intent started() throws Exception {
        final Intent[] in = new Intent[1];
        waitFor("a started screen", () -> (in[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return in[0];
    }

    static <T extends Activity> T openStarted(Class<T> type) throws Exception {
        Intent in = started();
        assertNotNull(in.getComponent());
        if (!type.getName().equals(in.getComponent().getClassName())) {
            throw new AssertionError("started " + in.getComponent().getClassName() + ", not " + type.getName());
        }
        return open(type, in);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog", d);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** An action bar item with that id and title, as the ABS menu hands it to the screen. */
    static com.actionbarsherlock.view.MenuItem item(final int id, final String title) {
        return (com.actionbarsherlock.view.MenuItem) Proxy.newProxyInstance(AlarmBizJobsSupport.class.getClassLoader(),
                new Class[]{com.actionbarsherlock.view.MenuItem.class}, (p, m, a) -> {
                    if (m.getName().equals("getItemId")) return id;
                    if (m.getName().equals("getTitle")) return title;
                    if (m.getReturnType() == boolean.class) return false;
                    return m.getReturnType() == int.class ? 0 : null;
                });
    }

    /** The view of the form row titled so (settings and push screens). */
    static View formRow(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof QRootElement && title.equals(((QRootElement) o).getTitle())) {
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The switch of a form row. */
    static CompoundButton switchOf(View v) {
        if (v instanceof CompoundButton) return (CompoundButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton b = switchOf(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The view showing exactly that text under root (a dialog button...). */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The push service's binding for app id "app-1", as it broadcasts it. */
    static void pushBound() {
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
        shown.get(shown.size() - 1).contentIntent.send();
        idle();
    }

    /** The home screen after the login, once the own camera list has arrived. */
    static MainActivity home() throws Exception {
        final MainActivity m = open(MainActivity.class, new Intent(app(), MainActivity.class));
        waitFor("camera list", () -> ((VideoListFragment) page(m, 0)).getCameraListTask == null);
        return m;
    }

    private static android.support.v4.app.Fragment page(MainActivity m, int pos) {
        idle();
        return m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos);
    }

    /** Selects the camera's row on the tab that lists it and returns the row (its buttons shown). */
    @SuppressWarnings("unchecked")
    static View cameraRow(MainActivity m, String camerain) throws Exception {
        ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab);
            if (!(page(m, tab) instanceof VideoListFragment)) continue;
            ListView lv = (ListView) page(m, tab).getView().findViewById(R.id.listView1);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Map<String, Object> row = (Map<String, Object>) lv.getAdapter().getItem(i);
                if (camerain.equals(((CameraInfo) row.get(VideoListFragment.CAMERAINFO)).getCamerain())) {
                    lv.performItemClick(lv.getChildAt(i), i, i);
                    idle();
                    return lv.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row of " + camerain);
    }

    /** The service of the server stand-in of that type (the cloud drive, the sign-in service...). */
    static <T> T standIn(stubs.server.Server server, Class<T> type) throws Exception {
        Field f = stubs.server.Server.class.getDeclaredField("services");
        f.setAccessible(true);
        for (Object s : (List<?>) f.get(server)) {
            if (type.isInstance(s)) return type.cast(s);
        }
        throw new AssertionError(type.getName());
    }
}
