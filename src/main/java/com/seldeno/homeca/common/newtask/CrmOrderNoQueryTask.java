/*
 * Looks up the CRM order number for a camera through the application's agent web service, using
 * the current user's agent ID and username. RESULT is always stored; on success the returned data
 * goes under INFO, and the queried camera goes under CAMERAION.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.io.Serializable;
import java.util.Map;

public class CrmOrderNoQueryTask extends GenericTask {
	
	
	private static final String TAG = CrmOrderNoQueryTask.class.getSimpleName();
	private CameraInfo cameraInfo;

	public CrmOrderNoQueryTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (Util.isConnect(context)) {
			// The camera must be present under "cameraInfo"; there is no try block, so a missing
			// value or a service exception leaves the method.
			cameraInfo = (CameraInfo) delegateParams.get("cameraInfo");
			IAgentWebService agentWebService =  HomecaApplication.instance.getAgentFactory().getAgentWebService();
			User user = HomecaApplication.instance.getCurrentUser();
			ServiceResult result = agentWebService.queryCameraCrmno(context, cameraInfo.getCamerain(), user.getAgentid(), user.getUsername());
			
			taskResult.putSerializable("RESULT", result.getResultCode());
			if(result.getResultCode() == TaskResult.OK) {
				// INFO and CAMERAION are stored only when the query returns OK, so callers must
				// check RESULT before reading them.
				taskResult.putSerializable("INFO", (Serializable) result.getReturnData());
				taskResult.putSerializable("CAMERAION", cameraInfo);
			}
		} else {
			// Offline, no query is sent and only RESULT is set.
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
	
}
