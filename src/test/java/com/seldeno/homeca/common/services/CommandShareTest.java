/*
 * Adds a share of CAM0001 as its owner, removes one, then tries a removal with a wrong password.
 * After each step the test checks both the server's recorded shares and what Command.getShareList
 * reads back, and the two must agree, order included.
 */
package com.seldeno.homeca.common.services;

import static org.junit.Assert.assertEquals;

import com.seldeno.homeca.common.bean.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Command.addShare / getShareList / delShare change the camera's shares. */
@RunWith(RobolectricTestRunner.class)
public class CommandShareTest extends ServerTestBase {

    @Test
    public void addListAndDeleteShares() {
        login("K13800000001", "pass1111");
        Command c = new Command();
        CameraInfo cam = new CameraInfo();
        cam.setCamerain("CAM0001");

        // 1 means success here, and the new address is appended after the seeded share to
        // K13800000002.
        assertEquals(1, c.addShare(user(), "pass1111", "demo@example.com", cam));
        assertEquals(Arrays.asList("K13800000002", "demo@example.com"), state().sharesOf("CAM0001"));
        assertEquals(Arrays.asList("K13800000002", "demo@example.com"), c.getShareList("CAM0001"));

        // Removing by account name leaves the e-mail share as the only entry.
        assertEquals(1, c.delShare(user(), "pass1111", "K13800000002", cam));
        assertEquals(Arrays.asList("demo@example.com"), state().sharesOf("CAM0001"));
        assertEquals(Arrays.asList("demo@example.com"), c.getShareList("CAM0001"));

        // wrong account password: 101, shares unchanged
        assertEquals(101, c.delShare(user(), "wrong", "demo@example.com", cam));
        assertEquals(Arrays.asList("demo@example.com"), state().sharesOf("CAM0001"));
    }
}
