/*
 * Sends the four payment values with BusinessService.modifyPayInfo on a pool thread and stores the
 * returned code as INFO. Nothing is written to application state here, so local values change only
 * if the screen copies them.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Sets the logged-in business user's payment accounts and pay method; INFO is the service's
 * code, "0" = saved (the screen then copies the values into getBi()).
 */
public class ModifyInfoTask extends GenericTask {

	public ModifyInfoTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			// Each key maps to one argument in the order bestPay, aliPay, weiXin, payType; a
			// missing key sends null for that account.
			String bestPay = (String) params.get("yPayacc");
			String aliPay = (String) params.get("alipayacc");
			String weiXin = (String) params.get("weixacc");
			String payType = (String) params.get("paytype");
			try {
				// A refusal still leaves RESULT OK; only INFO tells the outcome.
				ServiceResult2<String> sr = BusinessService.modifyPayInfo(bestPay, aliPay, weiXin, payType);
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
