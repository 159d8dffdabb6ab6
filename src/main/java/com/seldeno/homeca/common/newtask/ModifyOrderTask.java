/*
 * Sends the edited order fields with BusinessService.modifyOrder on a pool thread after a network
 * check, and stores the returned code as INFO. It uses the same keys as InsertOrderTask plus "id",
 * but it keeps no service message.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Changes the follow-up order "id"; INFO is the service's code, "0" = changed.
 */
public class ModifyOrderTask extends GenericTask {

	public ModifyOrderTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			// "id" chooses which order changes; a missing key is passed on as null.
			String id = (String) params.get("id");
			String customer = (String) params.get("userId");
			String plan = (String) params.get("servicePlan");
			String level = (String) params.get("servicelevel");
			String count = (String) params.get("count");
			String date = (String) params.get("datetime");
			try {
				// The argument order must match the service: id, customer, plan, level, count,
				// date.
				ServiceResult2<String> sr = BusinessService.modifyOrder(id, customer, plan, level, count, date);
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
