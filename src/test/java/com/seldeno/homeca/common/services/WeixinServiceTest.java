/*
 * Takes one WeiXin share for CAM0002 through add, read, modify and close, with each read checking
 * that the written fields come back. At the end, both reading and closing the already closed share
 * must give code 3. A seeded open share of CAM0001 is read first.
 */
package com.seldeno.homeca.common.services;

import static org.junit.Assert.assertEquals;

import com.seldeno.homeca.common.bean.WeixinShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** A WeiXin share's life through WeixinService, as WeixinShareEditActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class WeixinServiceTest extends ServerTestBase {

    private static final String USER = "K13800000001";

    /** Now plus hours, whole seconds (dates travel as yyyy-MM-dd HH:mm:ss). */
    private static Date inHours(int hours) {
        // Whole seconds are needed because the dates travel as text without milliseconds. For
        // example, a clock of 1,700,000,000,123 ms with hours = 2 gives (1,700,000,000 + 7,200) ×
        // 1000, so the date read back equals the one sent.
        return new Date((System.currentTimeMillis() / 1000 + hours * 3600L) * 1000);
    }

    @Test
    public void shareIsAddedReadModifiedAndClosed() {
        assertEquals("W100", WeixinService.getShare(USER, "CAM0001").getData().getId()); // seeded

        WeixinShareModel data = new WeixinShareModel();
        data.setUserCelId(USER);
        data.setCameraIn("CAM0002");
        data.setCameraName("Garden");
        data.setSharePassword("pw1");
        data.setStartTime(inHours(0));
        data.setEndTime(inHours(24));
        // Code 0 means success, and the returned data is the new share's id, which is compared
        // with the read-back below.
        ServiceResult2<String> added = WeixinService.addShare(data);
        assertEquals(0, added.getCode());

        WeixinShareModel got = WeixinService.getShare(USER, "CAM0002").getData();
        assertEquals(added.getData(), got.getId());
        assertEquals("Garden", got.getCameraName());
        assertEquals("pw1", got.getSharePassword());
        assertEquals(data.getEndTime(), got.getEndTime());

        got.setCameraName("Back garden");
        got.setSharePassword("pw2");
        got.setEndTime(inHours(6));
        assertEquals(0, WeixinService.modifyShare(got).getCode());
        WeixinShareModel changed = WeixinService.getShare(USER, "CAM0002").getData();
        assertEquals("Back garden", changed.getCameraName());
        assertEquals("pw2", changed.getSharePassword());
        assertEquals(got.getEndTime(), changed.getEndTime());

        assertEquals(0, WeixinService.closeShare(got.getId()).getCode());
        assertEquals(3, WeixinService.getShare(USER, "CAM0002").getCode()); // no open share left
        assertEquals(3, WeixinService.closeShare(got.getId()).getCode());
    }
}
