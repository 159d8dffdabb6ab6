/*
 * Registers a new user by sending the caller's RegUser object to the agent web service, then
 * storing the returned code and message. Any exception from the call is logged and reported as
 * UNKNOWERROR. With no connection the result is NET_NOT_CONNECT and no call is made.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class RegUserTask extends GenericTask{
	private static final String TAG = "RegUserTask";
	private RegUser regUser;
	public RegUserTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			regUser = (RegUser) params.get("regUser");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.regUser(context, regUser);
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				// MSG is only written on the success path, so after an exception a listener sees
				// RESULT alone.
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
