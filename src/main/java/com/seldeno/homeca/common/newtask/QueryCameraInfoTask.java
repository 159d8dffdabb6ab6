/*
 * Looks up a camera by its camerain through the application's agent web service and, on success,
 * turns the reply into a CameraInfo for the caller. This method writes either INFO on success or
 * RESULT on failure, never both. A listener therefore has to test for INFO rather than for an OK
 * code.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.seldeno.homeca.common.util.DateUtil;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class QueryCameraInfoTask extends GenericTask {
	String camerain;
	String camerasn;
	
	public QueryCameraInfoTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		camerain = (String) delegateParams.get("camerain");
		camerasn = (String) delegateParams.get("camerasn");
		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
		// Only camerain is sent; camerasn never reaches the service and is just copied into the
		// built object.
		ServiceResult result = agentWebService.queryCameraInfo(context,new QueryCameraInfo(camerain));
		if (result.getResultCode()==TaskResult.OK) {
			WrapCameraInfo wc = (WrapCameraInfo)result.getReturnData();
			CameraInfo cameraInfo = new CameraInfo();
			cameraInfo.setCamerain(camerain);
			cameraInfo.setCamerasn(camerasn);
			cameraInfo.setCameraserverurl(wc.getCameraserverurl());
			// Every built object is marked DEMO and given fixed activation bounds far apart,
			// whatever the service returned.
			cameraInfo.setCameraType(CameraInfo.CameraType.DEMO);
			cameraInfo.setActivedate(DateUtil.getDateFromFormatString("1999-01-01", "yyyy-MM-dd"));
			cameraInfo.setDeactivedate(DateUtil.getDateFromFormatString("2199-01-01", "yyyy-MM-dd"));
			taskResult.putSerializable("INFO", cameraInfo);
		} else {
			taskResult.putSerializable("RESULT",result.getResultCode());
		}
		return taskResult;
	}

}
