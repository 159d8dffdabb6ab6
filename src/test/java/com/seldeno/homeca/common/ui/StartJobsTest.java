/*
 * Drives the app's start screen through Robolectric using ScreenJobsSupport helpers. Each test
 * launches InitialActivity with the package's launcher intent, then follows the next started
 * screen to login, home or the error screen. Server data comes from state(), stored login data
 * from ServiceForAccount, and phone identity from phone(). The tests cover the version check, push
 * and WeChat registration, shortcut creation, auto-login by stored account or phone identity, the
 * offline error screen with its retry and quit buttons, and the return to start after sessions
 * expire. Each is checked by the screen reached or the exit status.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.android.pushservice.PushManager;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.gd.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1 app start, S2 auto-login, S3 network-error screen, S13 session time-out. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ScreenJobsSupport {

    /**
     * Builds the same intent the launcher would send, so InitialActivity starts as it would from
     * the home screen.
     */
    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Counts every broadcast sent so far whose action is the launcher's install-shortcut action.
     * The count covers all starts in the test, not only the last one.
     */
    private int shortcuts() {
        int n = 0;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startChecksTheVersionThenOpensLoginAndAddsTheShortcutOnce() throws Exception {
        // Clears the static records first so the asserts below see only this start's WeChat and
        // push registration.
        PushManager.startedApiKey = null;
        WXAPIFactory.registeredAppIds.clear();
        InitialActivity start = open(InitialActivity.class, launcher());
        nextScreen(LoginActivity_.class);
        assertTrue(start.isFinishing());
        assertTrue(WXAPIFactory.registeredAppIds.contains(context.getString(R.string.wx_appid)));
        assertNotNull(PushManager.startedApiKey);
        // A second launch must reach login again without another shortcut broadcast, so the total
        // across both starts stays at 1.
        open(InitialActivity.class, launcher());
        nextScreen(LoginActivity_.class);
        assertEquals(1, shortcuts());
    }

    @Test
    public void aNewerVersionAsksFirstAndACriticalOneEndsTheAppWhenRefused() throws Exception {
        // With the server reporting version "2", the start screen asks about the update before
        // going on. Refusing a plain update still leads to login.
        state().version.versionNo = "2";
        open(InitialActivity.class, launcher());
        AlertDialog ask = (AlertDialog) dialog(context.getString(R.string.updatepro));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextScreen(LoginActivity_.class);

        // Once the update is marked critical, the prompt dialog appears instead. Refusing it ends
        // the app with status 0 and starts no further screen.
        state().version.critcalupdate = "1";
        open(InitialActivity.class, launcher());
        ask = (AlertDialog) dialog(context.getString(R.string.prompt));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The action is empty because the refusal click above already ended the app. Only the
        // recorded status is read.
        assertEquals(Integer.valueOf(0), exitStatus(() -> { }));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts the app and returns the account that the home screen it reaches is logged in as. */
    private String autoLogin() throws Exception {
        open(InitialActivity.class, launcher());
        nextScreen(MainActivity.class);
        return loggedIn();
    }

    @Test
    public void aStoredAccountWithAutoLoginOpensHome() throws Exception {
        // Stores a username, password, login type "3" and the auto-login flag. Together these make
        // the start screen log in without showing the login screen.
        ServiceForAccount saved = new ServiceForAccount(context);
        saved.saveKeyValue("username", "K13800000001");
        saved.saveKeyValue("password", "pass1111");
        saved.saveKeyValue("login_type", "3");
        saved.saveKeyValue("check_login_auto", "1");
        assertEquals("K13800000001", autoLogin());
    }

    @Test
    public void aKnownSimCardLogsInOnFirstStart() throws Exception {
        // Only the first phone value is given. The start logs in as the account known for it and
        // afterwards stores login type "0".
        phone("460001234567801", null);
        assertEquals("K13800000001", autoLogin());
        assertEquals("0", new ServiceForAccount(context).getValueByKey("login_type"));
    }

    @Test
    public void aPhoneLoggedInByImeiBeforeLogsInAgain() throws Exception {
        phone(null, "860000000000002");
        // Only the second phone value is given. With login type "2" stored from an earlier login,
        // the start uses that value and logs in as the second account.
        new ServiceForAccount(context).saveKeyValue("login_type", "2");
        assertEquals("K13800000002", autoLogin());
    }

    @Test
    public void noNetworkShowsTheErrorScreenWhoseRetryStartsAgainAndQuitEnds() throws Exception {
        // Keeps the current network info so it can be restored before retrying. With no active
        // network, the start goes to the error screen.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open(InitialActivity.class, launcher());
        ErrorActivity error = open(ErrorActivity.class, nextScreen(ErrorActivity.class));
        shadowOf(cm).setActiveNetworkInfo(network);
        // Retry finishes the error screen and starts InitialActivity again, which now has a
        // network and goes on to login.
        error.findViewById(R.id.btcontinue).performClick();
        assertTrue(error.isFinishing());
        open(InitialActivity.class, nextScreen(InitialActivity.class));
        nextScreen(LoginActivity_.class);

        // A fresh error screen opened without an intent; its quit button ends the app with status
        // 0.
        ErrorActivity again = open(ErrorActivity.class, null);
        assertEquals(Integer.valueOf(0), exitStatus(() -> again.findViewById(R.id.btquit).performClick()));
    }

    @Test
    public void anExpiredSessionLeadsBackToTheStartScreen() throws Exception {
        MainActivity home = loginToHome("K13800000001", "pass1111");
        cameras(page(home, 0));
        // Sessions expire on the server after home has shown the camera list. The next refresh
        // then fails and sends the app back to the start screen while home finishes.
        state().expireSessions();
        menu(home, context.getString(R.string.refresh));
        open(InitialActivity.class, nextScreen(InitialActivity.class));
        assertTrue(home.isFinishing());
        nextScreen(LoginActivity_.class);
    }
}
