/*
 * Walks the app's screens in one test. It starts the local server, routes HTTP through it with the
 * proxy properties, and can store an account first. Starting from the launcher activity, each
 * screen is built with Robolectric and given time to finish its background work, then printed and
 * saved as an image. The activity that screen starts becomes the next screen. The walk ends when a
 * screen starts nothing within the wait, or after MAX_SCREENS screens. The server is stopped in
 * finally, so a failing screen still releases its port.
 */
package com.seldeno.homeca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.ui.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.Server;

/**
 * Starts the app the way its users do: the launcher screen under Robolectric, with the server
 * stand-in answering every request. Each screen reached is printed (its class and visible texts)
 * and saved as target/screens/NN-Name.png.
 *
 * mvn test -Dtest=StartApp                     no stored account: start screen, then login
 * mvn test -Dtest=StartApp -Dstart.account=K13800000001 -Dstart.password=pass1111
 *                                              stored account with auto-login: the camera list
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Caps the walk, so screens that keep starting each other still end the test.
     */
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        Server server = Server.start();
        // The app's plain HTTP goes through the proxy on the local port, so requests reach the
        // test server with the app's own URLs unchanged.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Context app = RuntimeEnvironment.getApplication();
            rememberAccount(app);
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // Makes the activity manager report one running task to any code that asks.
            shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));

            File dir = new File("target/screens");
            File[] old = dir.listFiles(); // only this run's screens stay
            // listFiles returns null when the folder doesn't exist yet; the loop condition allows
            // for that.
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
            dir.mkdirs();
            // The first screen gets the launcher intent, as if opened from the home screen; later
            // screens get the intent that started them.
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> screen = InitialActivity.class;
            // n counts from 1 and numbers the files; screen becomes null when settle found no next
            // start.
            for (int n = 1; screen != null && n <= MAX_SCREENS; n++) {
                // setup runs create, start and resume and makes the views visible, so the screen
                // can be drawn.
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                next = settle(activity);
                show(n, activity, dir);
                screen = next == null ? null : activityClass(next);
            }
        } finally {
            server.stop();
        }
    }

    /** With -Dstart.account, the account is stored with auto-login as a user would have left it. */
    private static void rememberAccount(Context app) {
        String account = System.getProperty("start.account");
        // Without the property nothing is stored, which gives the first-run path.
        if (account == null || account.isEmpty()) {
            return;
        }
        ServiceForAccount saved = new ServiceForAccount(app);
        saved.saveKeyValue("username", account);
        saved.saveKeyValue("password", System.getProperty("start.password", ""));
        saved.saveKeyValue("check_account", "1");
        saved.saveKeyValue("check_pass", "1");
        saved.saveKeyValue("check_login_auto", "1");
        // The keys and values the app reads for auto-login; start.password may be left out.
        saved.saveKeyValue("login_type", "3");
    }

    /**
     * Lets the screen's background work finish (up to 15 s) and returns the next screen it
     * starts, if any.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        // A 15 s deadline. Each round idles the main looper, looks for a started activity, then
        // sleeps 100 ms, so there are at most about 150 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A start is recorded on the application or on the activity, depending on which
            // context made it, so both are checked.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(activity).getNextStartedActivity();
            }
            // Starts without a component are consumed but not followed, because the next screen is
            // built from a class name.
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Unchecked cast: the component named by the intent is taken to be an Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(int n, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + n + ": " + name + " " + texts);

        // A view that was never laid out reports 0; 320x470 is then used, so createBitmap still
        // gets a positive size.
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // %02d keeps the files sorted in screen order: screen 3 named InitialActivity is saved as
        // 03-InitialActivity.png.
        FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, name)));
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped with its whole subtree, so the printout lists only what is on
        // screen.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped; the rest are trimmed and added in tree order.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
