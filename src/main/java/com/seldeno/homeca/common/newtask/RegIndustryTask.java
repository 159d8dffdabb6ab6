/*
 * Sends the registration fields and the optional photo bytes with BusinessService.register on a
 * pool thread after a network check. The returned code becomes INFO, and RESULT stays OK even when
 * registration is refused.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Registers a business user (name, unit, province, phone, SMS code and the work card photo
 * "picarry", JPEG bytes or null); INFO is the service's code, "0" = registered.
 */
public class RegIndustryTask extends GenericTask {

	public RegIndustryTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			String username = (String) params.get("username");
			String unitname = (String) params.get("unitname");
			// The key is "provicename", spelled as the screens supply it; a different key would
			// silently send null.
			String province = (String) params.get("provicename");
			String phone = (String) params.get("mobilephone");
			String code = (String) params.get("code");
			// A missing photo key gives null, the same as sending no photo.
			byte[] photo = (byte[]) params.get("picarry");
			try {
				// The argument order must match register: username, unitname, province, phone,
				// code, photo.
				ServiceResult2<String> sr = BusinessService.register(username, unitname, province, phone, code, photo);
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
