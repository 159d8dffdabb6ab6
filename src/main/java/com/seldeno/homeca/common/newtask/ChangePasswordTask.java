/*
 * Submits a password change through the application's agent web service when the device is online,
 * copying the service's result code and message into taskResult as RESULT and MSG.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class ChangePasswordTask extends GenericTask {

	private static final String TAG = ChangePasswordTask.class.getSimpleName();
	private ChangePassword changePassword;

	public ChangePasswordTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (Util.isConnect(context)) {
			// The request comes from the "changePassword" parameter key and is passed on
			// unchanged.
			changePassword = (ChangePassword) delegateParams.get("changePassword");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.changePassword(context, changePassword);
				
				// The service's own code and message are passed through as they are, with no
				// mapping.
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				// An exception, including one from a missing request object, is reported only as
				// UNKNOWERROR, and MSG stays unset.
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			// Offline, the service is never called.
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}

}
