/*
 * Both methods only start a task and return nothing, so any outcome comes through the listener
 * given. The reset code from getResetCode is what a later changePassword carries.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;

/**
 * Resetting a forgotten password with a code sent by SMS, per agent.
 */
public interface IPasswordService {

	/**
	 * Gives the object the agent it works for.
	 */
	void setAgent(Agent agent);

	/** Runs GetResetCodeTask for the phone number. */
	void getResetCode(Context ctx, TaskManager taskManager, TaskListener listener, String cellPhone);

	/** Runs ChangePasswordTask. */
	void changePassword(Context ctx, TaskManager taskManager, TaskListener listener, ChangePassword cp);
}
