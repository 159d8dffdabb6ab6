/*
 * Makes one BusinessService.deleteOrder call on a pool thread, guarded by a network check. Any
 * returned code, including a refusal, leaves RESULT OK.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Deletes the follow-up order "id"; INFO is the service's code, "0" = deleted.
 */
public class DelOrderTask extends GenericTask {

	public DelOrderTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			// A missing "id" becomes null and is still sent to the service.
			String id = (String) params.get("id");
			try {
				ServiceResult2<String> sr = BusinessService.deleteOrder(id);
				// String.valueOf turns the numeric code into text, for example 0 into "0", which
				// is what listeners compare.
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
