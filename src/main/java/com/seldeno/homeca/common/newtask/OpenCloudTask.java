/*
 * Opens a cloud service for a camera in the background. When the device has a network connection,
 * it passes the caller's user id, camera id, SMS code and type straight to
 * TianyiCloudService.createCloud. It then copies the returned code and message into the task's
 * result bundle.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.tianyicloud.TianyiCloudService;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * 开通天翼云
 * 
 */
public class OpenCloudTask extends GenericTask {
	private static final String TAG = "OpenCloudTask";
	private String userid;
	private String CameraId;
	private String smsCode;
	private String type;
	public OpenCloudTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (Util.isConnect(context)) {
			userid = (String) delegateParams.get("userid");
			CameraId = (String) delegateParams.get("CameraId");
			smsCode = (String) delegateParams.get("smsCode");
			type = (String) delegateParams.get("type");
			TianyiCloudService tcs = new TianyiCloudService();
			ServiceResult sr = tcs.createCloud(userid, CameraId, smsCode, type);
			taskResult.putSerializable("RESULT", sr.getResultCode());
			taskResult.putString("MSG", sr.getMsg());
		} else {
			// Without a connection no service call is made and no MSG entry is written, so
			// listeners must not expect one.
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
