/*
 * Runs LoginTask with each login type and checks two things: the code the server returns in INFO,
 * and the User the login leaves behind, including its session in the server's state. login builds
 * the loginType, param1 and param2 map. code also requires that the transport succeeded.
 * assertUser compares the current user with the server's session table. The last test stops the
 * server to show how a lost connection is told apart from a refused login.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** LoginTask and the Command.login* calls behind it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest extends ServerTestBase {

    /**
     * param2 may be null, as for types 1 and 2, which send a single identifier.
     */
    private Bundle login(String type, String param1, String param2) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("loginType", type);
        params.put("param1", param1);
        params.put("param2", param2);
        return runTask(LoginTask.class, params);
    }

    /** The login code in INFO; the transport worked, so RESULT is OK. */
    private String code(String type, String param1, String param2) throws Exception {
        Bundle b = login(type, param1, param2);
        assertEquals(TaskResult.OK, b.getSerializable("RESULT"));
        return b.getString("INFO");
    }

    private void assertUser(String loginType, String username, String agentId, String userType) {
        User u = user();
        assertEquals(loginType, u.getLoginType());
        // The session id on the user must map to the same username in the server's session table,
        // which proves the login opened a server session.
        assertEquals(username, state().sessions.get(u.getSessionid()));
        assertEquals(username, u.getUsername());
        assertEquals(agentId, u.getAgentid());
        assertEquals(userType, u.getUserType());
    }

    @Test
    public void eachLoginTypeGivesItsSuccessCodeAndFillsTheUser() throws Exception {
        // 0: IMEI + IMSI, a known IMSI wins (101), else a known IMEI (102)
        assertEquals("101", code("0", "000000000000000", "460001234567801"));
        // The known IMSI decides the account, and that account comes with agent 9999 and user type
        // 2.
        assertUser("0", "K13800000001", "9999", "2");
        assertEquals("102", code("0", "860000000000002", "000000000000000"));
        assertUser("0", "K13800000002", "9999", "2");
        // Types 1 and 2 send only the IMSI or only the IMEI, and they give the same codes as type
        // 0 for the same account.
        assertEquals("101", code("1", "460001234567801", null));
        assertUser("1", "K13800000001", "9999", "2");
        assertEquals("102", code("2", "860000000000002", null));
        assertUser("2", "K13800000002", "9999", "2");
        // 3: a phone number goes out as "K" + number, any other account as typed
        assertEquals("103", code("3", "13812000001", "pass1200"));
        assertUser("3", "K13812000001", "1200", "1");
        assertEquals("103", code("3", "demo@example.com", "pass3333"));
        assertUser("3", "demo@example.com", "9999", "2");
        // Type 20 sends the account exactly as typed, here already starting with K.
        assertEquals("103", code("20", "K13850000001", "pass5000"));
        assertUser("20", "K13850000001", "5000", "1");
    }

    @Test
    public void failedLoginsGiveTheServerCodeAndNoSession() throws Exception {
        assertEquals("109", code("3", "13800000001", "wrong"));          // wrong password
        assertEquals("108", code("3", "13800000099", "pass1111"));       // no such user
        assertEquals("108", code("20", "13800000001", "pass1111"));      // type 20 adds no "K"
        assertEquals("107", code("1", "460009999999999", null));         // unknown IMSI
        assertEquals("107", code("0", "860009999999999", "460009999999999"));
        assertEquals("115", code("2", "860009999999999", null));         // IMEI not activated
        assertEquals("110", code("3", "13899999999", "pass9999"));       // disabled
        assertEquals("200", code("3", "13877777777", "pass7777"));       // agent not served
        // None of the refused logins leaves a session id on the user.
        assertTrue(TextUtils.isEmpty(user().getSessionid()));

        server.stop(); // no server: code 8000, reported as NET_NOT_CONNECT
        Bundle b = login("3", "13800000001", "pass1111");
        // The 8000 code still shows up in INFO, but RESULT is NET_NOT_CONNECT instead of OK. This
        // is how a caller tells a lost connection from a refused login.
        assertEquals("8000", b.getString("INFO"));
        assertEquals(TaskResult.NET_NOT_CONNECT, b.getSerializable("RESULT"));
    }
}
