/*
 * Records and opens a trap alert pushed for a camera. init fills a TrapInfo from the push, using
 * optString so that absent keys become empty strings instead of failing, and stamps it with the
 * current time. dealReceive saves the record to the ORMLite database at arrival, and dealClick
 * opens the trap screen for the camera serial. Each broadcast gets a new instance, so the
 * click-time instance carries the click time and uses only its serial.
 */
package com.baidu.push;

import android.content.Context;
import android.content.Intent;

import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.bean.TrapInfoDao;
import com.seldeno.homeca.common.ui.TrapInfoActivity_;
import com.seldeno.homeca.common.util.DateUtil;
import com.seldeno.homeca.gd.HomecaApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.Date;

import org.json.JSONObject;

public class TrapNotify implements NotificationClickReceiver {

    Context context;
    private TrapInfo trapInfo;

    @Override
    public void init(Context context, JSONObject customContent) {
        this.context = context;
        trapInfo = new TrapInfo();
        trapInfo.setDevSn(customContent.optString("CameraIn"));
        // The time of receipt as formatted by DateUtil; the push supplies no time.
        trapInfo.setTrapTime(DateUtil.date2String(new Date(System.currentTimeMillis())));
        trapInfo.setSignType(customContent.optString("SignType"));
        trapInfo.setTrapType(customContent.optString("TrapType"));
        trapInfo.setUserId(customContent.optString("UserName"));
        trapInfo.setUserName(customContent.optString("TrapUser"));
    }

    @Override
    public void dealClick() {
        // Only the serial is passed; the trap screen gets no other field of trapInfo.
        TrapInfoActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).camerain(trapInfo.getDevSn()).start();
    }

    @Override
    public void dealReceive() {
        // Paired with the releaseHelper below so the helper's use count is restored; the release
        // still runs after an SQLException because the catch does not return.
        HomcaDatabaseHelper databaseHelper = OpenHelperManager.getHelper(HomecaApplication.instance, HomcaDatabaseHelper.class);
        try {
            TrapInfoDao trapInfoDao = databaseHelper.getTrapInfoDao();
            trapInfoDao.createOrUpdate(trapInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
    }
}
