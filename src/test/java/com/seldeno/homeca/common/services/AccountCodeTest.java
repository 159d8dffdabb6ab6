/*
 * Drives the registration and password-reset SMS-code flows directly on the agent web service from
 * HomecaApplication, reading each issued code back from the server state with lastCode.
 * Registration asks for a code for an unused number, calls regUser with it, and is checked by
 * logging in through Command.login3. The reset flow asks for a reset code and changes the password
 * with it. It then checks that the code works only once and that only the new password logs in.
 */
package com.seldeno.homeca.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS-code flows: register then log in; reset code then new password. */
@RunWith(RobolectricTestRunner.class)
public class AccountCodeTest extends ServerTestBase {

    private IAgentWebService ws() {
        return HomecaApplication.instance.getAgentFactory().getAgentWebService();
    }

    /**
     * phone is the number the code was sent to, and account becomes both the user id and the name.
     * The password is fixed so the login afterwards can use it.
     */
    private TaskResult regUser(String phone, String account, String code) {
        RegUser ru = new RegUser(); // as RegUserActivity fills it
        ru.setWarningcelno(phone);
        ru.setUsercelid(account);
        ru.setUsername(account);
        ru.setDynamiccode(code);
        ru.setPassword("newpass1");
        ru.setHashcode("");
        return ws().regUser(context, ru).getResultCode();
    }

    @Test
    public void registerThenLogIn() {
        GetRegCode taken = new GetRegCode();
        taken.setUsercelid("13800000001");
        // A number that already has an account is refused with ACCOUNTHAVE.
        assertEquals(TaskResult.ACCOUNTHAVE, ws().getRegCode(context, taken).getResultCode());

        GetRegCode rc = new GetRegCode();
        rc.setUsercelid("13800005555");
        assertEquals(TaskResult.OK, ws().getRegCode(context, rc).getResultCode());
        String code = state().lastCode("13800005555");
        assertNotNull(code);
        // A wrong code creates no account.
        assertEquals(TaskResult.FAILED, regUser("13800005555", "new@example.com", "000000"));
        assertNull(state().account("new@example.com"));
        assertEquals(TaskResult.OK, regUser("13800005555", "new@example.com", code));

        // Code 103 is this login's success code, and the new session must map to the new account.
        assertEquals("103", new Command().login3("new@example.com", "newpass1"));
        assertEquals("new@example.com", state().sessions.get(user().getSessionid()));
    }

    @Test
    public void resetCodeThenChangePassword() {
        assertEquals(TaskResult.NOUSER, ws().getResetCode(context, "13800009999").getResultCode());
        assertEquals(TaskResult.OK, ws().getResetCode(context, "13800000001").getResultCode());
        String code = state().lastCode("13800000001");
        assertEquals(TaskResult.OK,
                ws().changePassword(context, new ChangePassword("13800000001", code, "fresh123")).getResultCode());
        // the code is used up
        assertEquals(TaskResult.FAILED,
                ws().changePassword(context, new ChangePassword("13800000001", code, "again")).getResultCode());

        Command c = new Command();
        // The old password now gives 109, and only the new one logs in.
        assertEquals("109", c.login3("K13800000001", "pass1111"));
        assertEquals("103", c.login3("K13800000001", "fresh123"));
    }
}
