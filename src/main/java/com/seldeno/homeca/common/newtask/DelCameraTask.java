/*
 * Deletes a camera through the application's agent web service when the device is online, putting
 * the service's result code and message into taskResult as RESULT and MSG.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class DelCameraTask extends GenericTask {

	private static final String TAG = DelCameraTask.class.getSimpleName();
	private DelCameraParam delParam;

	public DelCameraTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (Util.isConnect(context)) {
			// The delete parameters come from the "delParam" key and are passed on unchanged.
			delParam = (DelCameraParam) delegateParams.get("delParam");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.delCamera(context, delParam);
				
				// Both the service's code and its message are passed through without any mapping.
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during the call is reported as UNKNOWERROR, with no MSG.
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			// Offline, no delete request is made.
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}

}
