/*
 * Logs in, asks the agent web service for a type-7 unbind code the way the unbind screen does, and
 * reads that code back from the server state. It then runs UnregDeviceTask first with a wrong code
 * and then with the right one. unreg sends the logged-in username as usercelid, together with the
 * camera and the code, and returns only RESULT.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.HomecaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** UnregDeviceTask frees the camera only with the unbind code sent to the owner's phone. */
@RunWith(RobolectricTestRunner.class)
public class UnregDeviceTaskTest extends ServerTestBase {

    private TaskResult unreg(String camerain, String code) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usercelid", user().getUsername());
        params.put("camerain", camerain);
        params.put("dynamiccode", code);
        return (TaskResult) runTask(UnregDeviceTask.class, params).getSerializable("RESULT");
    }

    @Test
    public void unregisterWithTheUnbindCodeFreesTheCamera() throws Exception {
        login("K13800000001", "pass1111");
        GetRegCode rc = new GetRegCode(); // as UnBindActivity asks for it
        // The request carries the number without K, and the issued code is looked up under that
        // same number below.
        rc.setUsercelid(user().getNormalUsercelid());
        rc.setActivecodetype("7");
        assertEquals(TaskResult.OK, HomecaApplication.instance.getAgentFactory().getAgentWebService()
                .getRegCode(context, rc).getResultCode());
        String code = state().lastCode("13800000001");

        assertEquals(TaskResult.FAILED, unreg("CAM0002", "000000"));
        // The wrong code leaves the camera with its owner.
        assertEquals("K13800000001", state().camera("CAM0002").owner);

        assertEquals(TaskResult.OK, unreg("CAM0002", code));
        assertNull(state().camera("CAM0002").owner);
        // Three cameras stay bound to the account after the release.
        assertEquals(3, state().camerasOf("K13800000001").size());
    }
}
