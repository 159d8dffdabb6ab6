/*
 * Runs the BroadLink scan and list-refresh tasks through runTask from ServerTestBase while the
 * BroadLink SDK refuses its network init, and checks the RESULT and INFO entries of each returned
 * bundle. scan builds the parameter map the add screen sends. The refresh test first stores one
 * device row through the ORMLite helper. It then checks that the refused init leaves that row
 * untouched, while the listed copy comes back with an unread state. The helper taken from
 * OpenHelperManager is released in finally so every getHelper has its matching release.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.services.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BroadLink tasks while the SDK refuses network_init (the placeholder licence): the
 * licence check stays in force.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadLinkTaskTest extends ServerTestBase {

    /**
     * Makes the shadowed ConnectivityManager report a connected Wi-Fi network. The refresh test
     * sets this before its task runs; the scan test never calls it and still reaches the init
     * result.
     */
    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Bundle scan(boolean smartSet) throws Exception {
        // as the add screen starts it from its network, password and gateway rows
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("wifiName", "HomeNet");
        params.put("wifiPassword", "secret55");
        params.put("gateway", "192.168.1.1");
        // smartSet picks the scan kind. The test runs true first and false as the probe, and both
        // end in the same refused init.
        params.put("smartSet", smartSet);
        // runTask runs BroadlinkScanTask with these params and hands back the task's result bundle
        // for the assertions.
        return runTask(BroadlinkScanTask.class, params);
    }

    @Test
    public void scanEndsInInitFailedEachTime() throws Exception {
        Bundle smart = scan(true);
        assertEquals(TaskResult.BROADLINKINITFAILED, smart.getSerializable("RESULT"));
        // No INFO is attached when init is refused, so a failed scan carries no device list.
        assertNull(smart.getSerializable("INFO"));
        // a refused init is not remembered: the next scan asks again and is refused again
        Bundle probe = scan(false);
        assertEquals(TaskResult.BROADLINKINITFAILED, probe.getSerializable("RESULT"));
        assertNull(probe.getSerializable("INFO"));
    }

    @Test
    public void refreshKeepsStoredDevicesWhenInitIsRefused() throws Exception {
        onWifi();
        HomcaDatabaseHelper db = OpenHelperManager.getHelper(context, HomcaDatabaseHelper.class);
        try {
            BroadLinkEntity plug = new BroadLinkEntity();
            plug.setCamerain("CAM0001");
            plug.setMac("b4:43:0d:11:22:33");
            plug.setType("SP2");
            plug.setName("Heater");
            plug.setKey("k1");
            plug.setStatus(1);
            // Stored with status 1 so the test can tell the listed copy, which comes back with 0,
            // from the row left in the database.
            db.getBroadLinkEntityDao().create(plug);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("camerain", "CAM0001");
            Bundle b = runTask(RefreshBroadLinkListTask.class, params);
            assertEquals(TaskResult.BROADLINKINITFAILED, b.getSerializable("RESULT"));
            @SuppressWarnings("unchecked")
            List<BroadLinkEntity> listed = (List<BroadLinkEntity>) b.getSerializable("INFO");
            assertEquals(1, listed.size());
            assertEquals("Heater", listed.get(0).getName());
            assertEquals(0, listed.get(0).getStatus()); // its state could not be read

            // Reading the row back by camerain shows the refresh wrote neither the zero status nor
            // a changed key into the database.
            BroadLinkEntity stored = db.getBroadLinkEntityDao().getListByCamerain("CAM0001").get(0);
            assertEquals(1, stored.getStatus());
            assertEquals("k1", stored.getKey());
        } finally {
            // Balances the getHelper call above, even when an assertion throws.
            OpenHelperManager.releaseHelper();
        }
    }
}
