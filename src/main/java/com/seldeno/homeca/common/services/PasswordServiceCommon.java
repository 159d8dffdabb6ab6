/*
 * Each method packs its single argument into a fresh parameter map and asks the TaskManager to run
 * the matching task class with the caller's listener. No result is returned to the caller.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.newtask.ChangePasswordTask;
import com.seldeno.homeca.common.newtask.GetResetCodeTask;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset by SMS code through GetResetCodeTask and ChangePasswordTask.
 */
public class PasswordServiceCommon implements IPasswordService {
	/**
	 * Set by setAgent; neither method here reads it, but subclasses can.
	 */
	protected Agent mAgent;

	@Override
	public void setAgent(Agent agent) {
		this.mAgent = agent;
	}

	@Override
	public void getResetCode(Context ctx, TaskManager taskManager, TaskListener listener, String cellPhone) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A new map on each call, so two requests in flight never share parameters.
		params.put("cellPhone", cellPhone);
		// The phone number is passed as given; it is not checked here, not even for null.
		taskManager.runTask(GetResetCodeTask.class, ctx, listener, params, true);
	}

	@Override
	public void changePassword(Context ctx, TaskManager taskManager, TaskListener listener, ChangePassword cp) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The ChangePassword goes into the map as is.
		params.put("changePassword", cp);
		taskManager.runTask(ChangePasswordTask.class, ctx, listener, params, true);
	}
}
