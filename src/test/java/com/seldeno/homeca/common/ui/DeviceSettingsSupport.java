package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QRootElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/** Screen steps the job tests share: waiting, started screens, rows and menus, QR scan, home screen. */
public final class DeviceSettingsSupport {

    private DeviceSettingsSupport() {
    }

    /** BaseActivity and SimpleActivityHelper read the running task: one task of two screens. */
    static void oneTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 2;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until c holds, for at most 20 s. */
    static void waitFor(String what, Callable<Boolean> c) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (c.call()) {
                return;
            }
        }
        fail("timed out: " + what);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and shows the screen started (which must be of class expected). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent started, Class<?> expected) {
        assertNotNull("nothing started", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity((Class<T>) expected, started).setup().get();
    }

    /** Hands child's result back to parent, which started it with started. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Presses an InputItemHelper row: its button when it shows one, else the row. */
    static void press(ListView list, int position) {
        View button = list.getAdapter().getView(position, null, list).findViewById(R.id.button);
        if (button != null && button.getVisibility() == View.VISIBLE) {
            button.performClick();
        } else {
            shadowOf(list).performItemClick(position);
        }
    }

    /** Clicks the QuickForm row of that title. */
    static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof QRootElement && title.equals(((QRootElement) o).getTitle())) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        fail("no row " + title);
    }

    /** Selects the options-menu item of that title, as the action bar does. */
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

    /** Runs the scanner started on a preview frame that shows text as a QR code; its result. */
    static Intent scanQr(Intent started, String text) throws Exception {
        CaptureActivity a = open(started, CaptureActivity.class);
        Camera.Size size = a.camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame[(y + (size.height - 300) / 2) * size.width + x + (size.width - 300) / 2] = (byte) (qr.get(x, y) ? 0 : 0xff);
            }
        }
        shadowOf(a.camera).invokePreviewCallback(frame);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** Logs account in and opens the home screen once its own camera list is in. */
    static MainActivity home(String account, String password) throws Exception {
        assertEquals("103", new Command().login3(account, password));
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment own = (VideoListFragment) page(m, 0);
        waitFor("camera list", () -> own.getCameraListTask == null && cameras(own).getAdapter().getCount() > 0);
        return m;
    }

    /** Shows the home screen's tab at position (from the end when negative: -1 is settings). */
    static Fragment page(MainActivity m, int position) {
        ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
        position = (position + pager.getAdapter().getCount()) % pager.getAdapter().getCount();
        pager.setCurrentItem(position, false);
        idle();
        return m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    static ListView cameras(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.listView1);
    }

    /** The camera number of a camera list row. */
    static String camerain(ListView cameras, int row) {
        return ((CameraInfo) ((Map<?, ?>) cameras.getAdapter().getItem(row)).get(VideoListFragment.CAMERAINFO)).getCamerain();
    }

    /** The settings screen of camera camerain, opened from its row in the camera list of tab. */
    static NewSetCameraActivity cameraSettings(MainActivity home, int tab, String camerain) throws Exception {
        ListView list = cameras(page(home, tab));
        waitFor("cameras", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (camerain.equals(camerain(list, i))) {
                list.performItemClick(null, i, i);
                list.getAdapter().getView(i, null, list).findViewById(R.id.btsetcamera).performClick();
                return open(started(), NewSetCameraActivity_.class);
            }
        }
        throw new AssertionError("no camera " + camerain);
    }

    /** Opens the live video started: it must play; then leaves it. */
    static void assertPlays(Intent started) throws Exception {
        assertEquals(VideoActivity_.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoActivity_> c = Robolectric.buildActivity(VideoActivity_.class, started).setup();
        TextView state = (TextView) c.get().findViewById(R.id.state);
        waitFor("live video", () -> c.get().getString(R.string.media_playing).equals(state.getText().toString()));
        c.pause().stop().destroy();
    }
}
