/*
 * Unregisters a camera from a user by sending the user cell id, camerain and the caller's dynamic
 * code to the agent web service as one UnregDeviceParam. It then stores the returned code and
 * message.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class UnregDeviceTask extends GenericTask{
	private String usercelid;
	private String camerain;
	public UnregDeviceTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}
	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if(Util.isConnect(context)) {
			usercelid = (String) delegateParams.get("usercelid");
			camerain = (String) delegateParams.get("camerain");
			try {
				ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService()
						.unregDevice(new UnregDeviceParam(usercelid, camerain, (String) delegateParams.get("dynamiccode")));
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the call is logged and reported as UNKNOWERROR without MSG.
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}		
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}			
		return taskResult;
	}
}
