/*
 * Checks how bindDevice and changeDevice answer for several agents, and how each call changes the
 * camera's owner and order in the server state. Both calls go to the agent-specific service that
 * service(agent) returns. bind rebuilds the shared device field on every call, so a test can read
 * what the service wrote back onto the latest Device. msg builds the expected failure text from a
 * format string and an agent name string. Each test logs in as the agent's user first, and the CRM
 * test runs GetCrmListTask as the add-device screen does.
 */
package com.seldeno.homeca.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.newtask.GetCrmListTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.State;

/** Per-agent result codes of bindDevice and changeDevice (services.md §3.5). */
@RunWith(RobolectricTestRunner.class)
public class AgentBindChangeTest extends ServerTestBase {

    /**
     * Holds the Device of the latest bind call, so the test can read fields the service sets on
     * it, such as the DDNS host.
     */
    private Device device;

    private ServiceResult bind(String agent, String account, String camerain, String order) {
        // Only account, agent and camerain vary, and the other constructor values are fixed. The
        // order goes in as crmproductid, and is null where an agent uses none.
        device = new Device(account, agent, camerain, "view", "nick", null, "imei", "mac");
        device.setCrmproductid(order);
        return service(agent).bindDevice(context, device);
    }

    private ServiceResult change(String agent, String account, String oldIn, String newIn) {
        return service(agent).changeDevice(context, new ChangeDevice(agent, account, oldIn, newIn, "moved"));
    }

    /**
     * The expected text is the agent's name string filled into the format string.
     */
    private String msg(int format, int name) {
        return String.format(context.getString(format), context.getString(name));
    }

    private void assertOwner(String owner, String order, String camerain) {
        State.Camera c = state().camera(camerain);
        assertEquals(owner, c.owner);
        // belongto holds the order the camera was bound under; it is null when the camera is
        // unbound or was bound without an order.
        assertEquals(order, c.belongto);
    }

    @Test
    public void bind1200() {
        login("K13812000001", "pass1200");
        ServiceResult r = bind("1200", "K13812000001", "C1200F1", "CRM1200A");
        assertEquals(TaskResult.OK, r.getResultCode());
        assertOwner("K13812000001", "CRM1200A", "C1200F1");
        // A camera that is already bound gives BINDED.
        assertEquals(TaskResult.BINDED, bind("1200", "K13812000001", "C1200A1", "CRM1200A").getResultCode());

        r = bind("1200", "K13812000001", "C1200F2", "CRM1200A"); // the order's 2 places are taken
        assertEquals(TaskResult.FAILED, r.getResultCode());
        assertEquals(msg(R.string.bindusedforamt, R.string.bindname1200), r.getMsg());
        r = bind("1200", "K13812000001", "C1200F2", "NOSUCHORDER");
        assertEquals(TaskResult.FAILED, r.getResultCode());
        assertEquals(msg(R.string.bindinvalidformat, R.string.bindname1200), r.getMsg());
        // Neither refused bind left an owner or an order on the camera.
        assertOwner(null, null, "C1200F2");
    }

    @Test
    public void bind5000() {
        login("K13850000001", "pass5000");
        ServiceResult r = bind("5000", "K13850000001", "C5000F1", "NOSUCHORDER");
        assertEquals(TaskResult.FAILED, r.getResultCode());
        assertEquals(msg(R.string.bindinvalidformat, R.string.bindname5000), r.getMsg());
        // ORD5000A allows 1 camera and has 2
        assertEquals(TaskResult.TOOMANYBIND, bind("5000", "K13850000001", "C5000F1", "ORD5000A").getResultCode());
        assertOwner(null, null, "C5000F1");

        // ORD5000B has room, so the bind goes through, and the camera then shows in the personal
        // camera list with its order.
        assertEquals(TaskResult.OK, bind("5000", "K13850000001", "C5000F1", "ORD5000B").getResultCode());
        assertOwner("K13850000001", "ORD5000B", "C5000F1");
        List<CameraInfo> personal = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
        assertEquals(1, personal.size());
        assertEquals("C5000F1", personal.get(0).getCamerain());
        assertEquals("ORD5000B", personal.get(0).getCamerabelongto());
        assertEquals(TaskResult.BINDED, bind("5000", "K13850000001", "C5000F1", "ORD5000B").getResultCode());
    }

    @Test
    public void crmListForAFirstBinding5000() throws Exception {
        state().camera("C5000A1").owner = null; // no cameras yet, so no camera list fetched
        state().camera("C5000A2").owner = null;
        login("K13850000001", "pass5000");
        Bundle b = runTask(GetCrmListTask.class, new HashMap<String, Object>()); // as AddDeviceActivity1
        assertEquals(TaskResult.OK, b.getSerializable("RESULT"));
        @SuppressWarnings("unchecked")
        List<CrmData> list = (List<CrmData>) ((Map<String, Object>) b.getSerializable("INFO")).get("list");
        // Both of agent 5000's orders are listed, with ORD5000A first.
        assertEquals(2, list.size());
        assertEquals("ORD5000A", list.get(0).getCrmProductID());
    }

    @Test
    public void bind1571AndCommon() {
        login("K13815710001", "pass1571");
        // This agent's order value has two parts joined by a bar, and it is stored whole as
        // belongto.
        assertEquals(TaskResult.OK, bind("1571", "K13815710001", "C1571F1", "ORD1571|OWN1").getResultCode());
        assertOwner("K13815710001", "ORD1571|OWN1", "C1571F1");
        // 1571 knows no "already bound" code
        assertEquals(TaskResult.UNKNOWERROR, bind("1571", "K13815710001", "C1571A1", "ORD1571|OWN1").getResultCode());

        login("K13831000001", "pass3100"); // agent 3100 has no own classes
        assertEquals(TaskResult.OK, bind("3100", "K13831000001", "C3100F1", null).getResultCode());
        assertOwner("K13831000001", null, "C3100F1");
        assertEquals("media.camservice.example", device.getDdns()); // the camera's server, for BindDeviceTask
        assertEquals(TaskResult.BINDED, bind("3100", "K13831000001", "C3100F1", null).getResultCode());
        // An unknown camera gives NOCAMERA.
        assertEquals(TaskResult.NOCAMERA, bind("3100", "K13831000001", "NOSUCHCAM", null).getResultCode());

        login("demo@example.com", "pass3333"); // may own one camera
        assertEquals(TaskResult.OK, bind("9999", "demo@example.com", "CAM0100", null).getResultCode());
        // A second camera for this account is refused with TOOMANYBIND and stays unbound.
        assertEquals(TaskResult.TOOMANYBIND, bind("9999", "demo@example.com", "CAM0101", null).getResultCode());
        assertOwner(null, null, "CAM0101");
    }

    @Test
    public void changeMovesTheBindingFromOldToNew() {
        login("K13812000001", "pass1200");
        // The new camera takes over the old one's owner and order and gets the new nickname, and
        // the old camera is freed.
        assertEquals(TaskResult.OK, change("1200", "K13812000001", "C1200A1", "C1200F2").getResultCode());
        assertOwner("K13812000001", "CRM1200A", "C1200F2");
        assertEquals("moved", state().camera("C1200F2").nickname);
        assertOwner(null, null, "C1200A1");
        // Once freed, the old camera cannot be the source of another change.
        assertEquals(TaskResult.CHANGEDEVICE_OLDNOTEXIST,
                change("1200", "K13812000001", "C1200A1", "C1200F1").getResultCode());

        login("K13850000001", "pass5000");
        assertEquals(TaskResult.OK, change("5000", "K13850000001", "C5000A1", "C5000F1").getResultCode());
        assertOwner("K13850000001", "ORD5000A", "C5000F1");
        assertOwner(null, null, "C5000A1");
        // C5000A1 is no longer bound after the move, so a change starting from it is refused, even
        // one toward itself.
        assertEquals(TaskResult.CHANGEDEVICE_OLDNOTEXIST,
                change("5000", "K13850000001", "C5000A1", "C5000A1").getResultCode());
    }
}
