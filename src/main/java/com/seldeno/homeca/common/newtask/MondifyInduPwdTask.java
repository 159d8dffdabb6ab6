/*
 * Calls BusinessService.resetPassword once on a pool thread after a network check, and stores the
 * returned code as INFO. A refused code or a wrong SMS code still leaves RESULT OK.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Sets a new business password ("password") for "mobilephone" with the SMS "code"; INFO is
 * the service's code, "0" = changed.
 */
public class MondifyInduPwdTask extends GenericTask {

	public MondifyInduPwdTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			// No session is needed here, unlike ChangeIndustryPassWordTask; the phone number and
			// the SMS code identify the user.
			String phone = (String) params.get("mobilephone");
			String password = (String) params.get("password");
			String code = (String) params.get("code");
			try {
				// The service takes the code before the password, which is not the order the keys
				// are read above.
				ServiceResult2<String> sr = BusinessService.resetPassword(phone, code, password);
				taskResult.putString("INFO", String.valueOf(sr.getCode()));
			} catch (Exception e) {
				e.printStackTrace();
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
