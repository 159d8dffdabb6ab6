/*
 * Logs the business user in on a pool thread. When the code is 0, it copies the login data into
 * HomecaApplication's shared state, which later business tasks and screens read. INFO is written
 * before that copy, and the copy happens only on code 0.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

/**
 * Business login with "mobilephone" and "password"; INFO is the service's code. On "0" the
 * business session, the payment accounts (in getBi()) and the plan lists are kept in the application.
 */
public class LoginIndustryTask extends GenericTask {

	public LoginIndustryTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			String phone = (String) params.get("mobilephone");
			String password = (String) params.get("password");
			try {
				ServiceResult2<BusinessService.Login> sr = BusinessService.login(phone, password);
				taskResult.putString("INFO", String.valueOf(sr.getCode()));
				// The state is changed only on code 0, so a failed login leaves the previous
				// session and accounts in place.
				if (sr.getCode() == 0) {
					BusinessService.Login login = sr.getData();
					HomecaApplication app = HomecaApplication.instance;
					// If any setter below throws, INFO is already "0" but RESULT becomes
					// UNKNOWERROR, and the application keeps whatever was copied before the throw.
					app.setBussinessSession(login.SessionId);
					BussinessInfo bi = app.getBi();
					bi.setPayMethod(login.PayMethod);
					bi.setBestPayAccount(login.BestPayAccount);
					bi.setAliPayAccount(login.AliPayAccount);
					bi.setWeiXinAccount(login.WeiXinAccount);
					// The plan groups and provinces from the login replace the application's
					// lists, and those lists are then shared with the screens.
					app.setServicePlansPGroupList(login.Groups);
					app.setServicePlansProviceList(login.Provinces);
				}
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
