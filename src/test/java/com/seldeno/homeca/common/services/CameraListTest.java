/*
 * Checks that the agent web service's camera list returns, for each list type, only cameras of
 * that type and exactly the seeded cameras of whoever is logged in, switching between three
 * accounts. The list helper both fetches a list and asserts the type of every row, so each call in
 * the test also checks the type filter. ins reduces a list to its camerain values in the order
 * returned, so the order asserts are strict.
 */
package com.seldeno.homeca.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CameraInfo.CameraType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** getCameraList per list type. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest extends ServerTestBase {

    @SuppressWarnings("unchecked")
    private List<CameraInfo> list(CameraType type) {
        // The call takes the user from the application, so it lists the cameras of the account the
        // last login call signed in.
        ServiceResult r = HomecaApplication.instance.getAgentFactory().getAgentWebService().getCameraList(user(), type);
        assertEquals(TaskResult.OK, r.getResultCode());
        // The cast is unchecked, so return data of another type would fail here with a
        // ClassCastException rather than with an assertion.
        List<CameraInfo> list = (List<CameraInfo>) r.getReturnData();
        for (CameraInfo c : list) {
            assertEquals(type, c.getCameraType());
        }
        return list;
    }

    private static List<String> ins(List<CameraInfo> list) {
        List<String> ins = new ArrayList<String>();
        for (CameraInfo c : list) {
            ins.add(c.getCamerain());
        }
        return ins;
    }

    @Test
    public void eachTypeListsItsCameras() {
        login("K13800000001", "pass1111");
        List<CameraInfo> own = list(CameraType.PERSONAL);
        assertEquals(Arrays.asList("CAM0001", "CAM0002", "DKB0001", "QDB0001"), ins(own));
        assertFalse(own.get(0).isShared());
        assertEquals("view2", own.get(1).getAccess_code());
        assertEquals(Arrays.asList("DEMO001", "DEMO002"), ins(list(CameraType.DEMO)));
        // This account has no agent-shared cameras, so AGENTSHARE must still come back OK, with an
        // empty list rather than a failure.
        assertTrue(list(CameraType.AGENTSHARE).isEmpty());

        login("K13800000002", "pass2222"); // CAM0001 is shared with this account
        List<CameraInfo> shared = list(CameraType.PERSONAL);
        assertEquals(Arrays.asList("CAM0001"), ins(shared));
        assertTrue(shared.get(0).isShared());
        assertEquals("share1", shared.get(0).getSaccessCode());

        login("K13812000001", "pass1200");
        assertEquals(Arrays.asList("C1200S1"), ins(list(CameraType.AGENTSHARE)));
    }
}
