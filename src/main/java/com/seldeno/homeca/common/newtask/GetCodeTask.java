/*
 * Makes one BusinessService.getCode call on a pool thread after a network check and reports the
 * service's numeric code as text. A refused request still leaves RESULT OK.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Has an SMS code sent to "mobilephone"; "type" "1" to register, "2" to reset the password.
 * INFO is the service's code, "0" = sent.
 */
public class GetCodeTask extends GenericTask {

	public GetCodeTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			String phone = (String) params.get("mobilephone");
			// The type string goes to the service unchanged; this task does not check it against
			// "1" or "2".
			String type = (String) params.get("type");
			try {
				ServiceResult2<String> sr = BusinessService.getCode(phone, type);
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
