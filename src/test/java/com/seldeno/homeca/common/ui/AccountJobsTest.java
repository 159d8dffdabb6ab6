/*
 * Drives the login screen, and the screens and dialogs it opens, through Robolectric against the
 * test server. It covers account login with remembered fields, login from the menu by SIM card or
 * phone, activating a new phone by SMS code, cancelling that activation midway, the phone info
 * dialog, registration, password reset and demo mode. Each test opens activities, types and
 * clicks, waits for a toast or the next screen, then checks both what the app shows and what the
 * server recorded. open, type, menu, nextScreen and waitFor come from ScreenJobsSupport.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** S4-S10: the login screen and the screens and dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenJobsSupport {

    private static void toastSays(String text) throws Exception {
        // The check waits rather than asserting at once, because the toast appears only after the
        // request's answer arrives.
        waitFor(() -> text.equals(toast()));
    }

    /** Clicks the views under root that show exactly that text. */
    private static void click(View root, String text) {
        // Button is a TextView subclass, so buttons match too. Every matching view in the tree is
        // clicked, not just the first, and a click does not stop the walk into that view's
        // children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void accountLoginRemembersAccountAndPasswordKeepsAutoLoginAndRefusesAWrongPassword() throws Exception {
        // Auto login is already on before the screen opens, and the test checks later that a
        // successful login keeps it at "1".
        new ServiceForAccount(context).saveKeyValue("check_login_auto", "1"); // set earlier in the settings
        LoginActivity_ login = open(LoginActivity_.class, null);
        type(login, R.id.account_name, "13800000001");
        type(login, R.id.account_password, "wrong");
        login.findViewById(R.id.login).performClick();
        toastSays(login.getString(R.string.loginerror5));
        // A wrong password must leave no session on the server.
        assertTrue(state().sessions.isEmpty());

        type(login, R.id.account_password, "pass1111");
        login.findViewById(R.id.passCheck).performClick(); // remembering the password remembers the account
        login.findViewById(R.id.login).performClick();
        nextScreen(MainActivity.class);
        assertEquals("K13800000001", loggedIn());
        ServiceForAccount saved = new ServiceForAccount(context);
        // All three flags must read "1": the account and password are remembered because passCheck
        // was ticked, and auto login is kept.
        for (String flag : new String[] {"check_account", "check_pass", "check_login_auto"}) {
            assertEquals(flag, "1", saved.getValueByKey(flag));
        }
        // A freshly opened login screen must prefill both fields from what was saved.
        LoginActivity_ again = open(LoginActivity_.class, null);
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.account_name)).getText().toString());
        assertEquals("pass1111", ((EditText) again.findViewById(R.id.account_password)).getText().toString());
    }

    @Test
    public void theLoginMenuLogsInWithTheSimCardOrThePhone() throws Exception {
        // The first value is the SIM card's IMSI and the second the IMEI, as the logo dialog test
        // shows, and each logs in a different seeded account.
        phone("460001234567801", "860000000000002");
        LoginActivity_ login = open(LoginActivity_.class, null);
        assertEquals(Arrays.asList("Check for update", "About", "Log in with the SIM card", "Log in with this phone"),
                menu(login, login.getString(R.string.imsilogin)));
        nextScreen(MainActivity.class);
        assertEquals("K13800000001", loggedIn());
        // A new login screen is opened for the second menu login, because the first one has moved
        // on to MainActivity.
        menu(open(LoginActivity_.class, null), login.getString(R.string.imeilogin));
        nextScreen(MainActivity.class);
        assertEquals("K13800000002", loggedIn());
        assertEquals("2", new ServiceForAccount(context).getValueByKey("login_type"));
    }

    @Test
    public void aNewPhoneIsActivatedWithAnSmsCodeAndThenLogsIn() throws Exception {
        // There is no IMSI, and the server does not know this IMEI, so the phone login opens the
        // activation dialog instead of logging in.
        phone(null, "860009999999999");
        LoginActivity_ login = open(LoginActivity_.class, null);
        type(login, R.id.account_name, "13800000001");
        menu(login, login.getString(R.string.imeilogin));
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("ActiveFragment") != null);
        ActiveFragment active = (ActiveFragment) login.getSupportFragmentManager().findFragmentByTag("ActiveFragment");
        ListView rows = (ListView) active.getDialog().findViewById(R.id.listview);
        // populateItems lays out the ListView's rows so that getChildAt works: row 0 holds the
        // account, and row 1 the code field and its send button.
        shadowOf(rows).populateItems();
        assertEquals("13800000001", ((EditText) rows.getChildAt(0).findViewById(R.id.edit)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.button).performClick();
        toastSays(login.getString(R.string.getResetCodeTaskSuccess));
        ((EditText) rows.getChildAt(1).findViewById(R.id.edit)).setText(state().lastCode("13800000001"));
        click(active.getDialog().getWindow().getDecorView(), login.getString(R.string.done_action));
        nextScreen(MainActivity.class);
        // Activation must store this phone's IMEI on the account before the login goes through.
        assertEquals("860009999999999", state().account("K13800000001").imei);
        assertEquals("K13800000001", loggedIn());
    }

    @Test
    public void theActivationDialogClosedWhileItsRequestsRunLeavesTheLoginScreenAsItIs() throws Exception {
        phone(null, "860009999999999");
        LoginActivity_ login = open(LoginActivity_.class, null);
        type(login, R.id.account_name, "13800000001");
        for (int step = 0; step < 2; step++) { // the code asked for, then the activation sent
            menu(login, login.getString(R.string.imeilogin));
            waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("ActiveFragment") != null);
            ActiveFragment active = (ActiveFragment) login.getSupportFragmentManager().findFragmentByTag("ActiveFragment");
            ListView rows = (ListView) active.getDialog().findViewById(R.id.listview);
            shadowOf(rows).populateItems();
            if (step == 0) {
                rows.getChildAt(1).findViewById(R.id.button).performClick();
            } else {
                ((EditText) rows.getChildAt(1).findViewById(R.id.edit)).setText(state().lastCode("13800000001"));
                click(active.getDialog().getWindow().getDecorView(), login.getString(R.string.done_action));
            }
            // Cancel closes the dialog while the request started just before it is still running.
            click(active.getDialog().getWindow().getDecorView(), login.getString(R.string.cancel_action));
            // This copy is needed because the lambda below can only capture effectively final
            // locals, and step changes on each pass.
            int s = step;
            // Waits until the server has handled the request: on step 0 a code was sent, on step 1
            // the IMEI was stored.
            waitFor(() -> s == 0 ? state().lastCode("13800000001") != null : "860009999999999".equals(state().account("K13800000001").imei));
            Thread.sleep(500);
            idle(); // the answer comes to the closed dialog
        }
        // The late answers must neither start a screen nor reopen the dialog.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("ActiveFragment"));
    }

    @Test
    public void aLongPressOnTheLogoShowsThePhoneInfo() throws Exception {
        phone("460001234567801", "860000000000002");
        LoginActivity_ login = open(LoginActivity_.class, null);
        login.findViewById(R.id.imglogo).performLongClick();
        // The dialog text joins the IMSI line and the IMEI line with \r\n.
        dialog("SIM card (IMSI): 460001234567801\r\nPhone (IMEI): 860000000000002");
    }

    @Test
    public void registeringWithAnSmsCodeCreatesTheAccountAndLogsIn() throws Exception {
        open(LoginActivity_.class, null).findViewById(R.id.regUser).performClick();
        RegUserActivity reg = open(RegUserActivity.class, nextScreen(RegUserActivity.class));
        type(reg, R.id.tel, "13800005555");
        reg.findViewById(R.id.btgetcode).performClick();
        toastSays(reg.getString(R.string.getResetCodeTaskSuccess));
        waitFor(() -> !reg.findViewById(R.id.btgetcode).isEnabled()); // counting down to the next code
        type(reg, R.id.email, "new@example.com");
        type(reg, R.id.code, state().lastCode("13800005555"));
        type(reg, R.id.pwd, "newpass1");
        type(reg, R.id.repwd, "newpass1");
        reg.findViewById(R.id.reg).performClick();
        nextScreen(MainActivity.class);
        // The new account is keyed by its e-mail and holds the typed number as its phone, and the
        // app then logs in as that e-mail.
        assertEquals("13800005555", state().account("new@example.com").phone);
        assertEquals("new@example.com", loggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        open(LoginActivity_.class, null).findViewById(R.id.forgetPwd).performClick();
        PasswordActivity reset = open(PasswordActivity.class, nextScreen(PasswordActivity.class));
        reset.findViewById(R.id.btok).performClick();
        // Pressing OK with no phone number only shows the empty-number toast, checked before any
        // code is asked for.
        assertEquals(reset.getString(R.string.errEmptyCellPhone), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.cellphone, "13800000001");
        reset.findViewById(R.id.btgetcode).performClick();
        toastSays(reset.getString(R.string.getResetCodeTaskSuccess));
        type(reset, R.id.resetcode, state().lastCode("13800000001"));
        type(reset, R.id.newpwd, "fresh123");
        type(reset, R.id.renewpwd, "fresh123");
        reset.findViewById(R.id.btok).performClick();
        toastSays(reset.getString(R.string.changePasswordTaskSuccess));
        // The new password must reach the server's account record.
        assertEquals("fresh123", state().account("K13800000001").password);
    }

    @Test
    public void demoModeListsTheDemoCamerasWithoutLogin() throws Exception {
        open(LoginActivity_.class, null).findViewById(R.id.demo).performClick();
        DemoActivity demo = open(DemoActivity.class, nextScreen(DemoActivity.class));
        VideoListFragment list = (VideoListFragment) demo.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(Arrays.asList("DEMO001", "DEMO002"), cameras(list));
        // After another camera is made a demo camera on the server, Refresh must list it too,
        // which shows that the list is reloaded from the server.
        state().camera("CAM0102").demo = true;
        assertEquals(Arrays.asList("Check for update", "About", "Refresh"), menu(demo, "Refresh"));
        assertEquals(Arrays.asList("CAM0102", "DEMO001", "DEMO002"), cameras(list));
        // The demo list is reached without a login, so the user has no session id.
        assertNull(user().getSessionid());
    }
}
