/*
 * Cancels a subscription for a camera in two service calls. First it asks the agent web service
 * for the camera's CRM number, using the camera's camerain and the current user's agent id and
 * username. Then it hands that number to the message service's quitSubscription.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.IMessageService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class QuitSubscribeTask extends GenericTask{
	private CameraInfo cameraInfo;
	public QuitSubscribeTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		cameraInfo = (CameraInfo) params.get("cameraInfo");
		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
		User user = HomecaApplication.instance.getCurrentUser();
		ServiceResult result = agentWebService.queryCameraCrmno(context,cameraInfo.getCamerain(),user.getAgentid(),user.getUsername());
		// If the lookup does not return OK, the second call is skipped; either way this method
		// writes nothing into the result bundle.
		if (result.getResultCode()==TaskResult.OK) {
			IMessageService messageService = HomecaApplication.instance.getAgentFactory().getMessageService();
			messageService.quitSubscription(context, (String)result.getReturnData());
		}
		return taskResult;
	}
}
