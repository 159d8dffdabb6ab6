/*
 * Wraps the ChangeDevice in a new parameter map and hands it, with the caller's listener, to the
 * TaskManager to run ChangeDeviceTask, so changeDevice starts the work and returns at once.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.newtask.ChangeDeviceTask;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces a camera's device number through ChangeDeviceTask.
 */
public class ChangeDeviceCommon implements IChangeDevice {
	/**
	 * The agent this object works for, set by setAgent; it is protected so agent-specific
	 * subclasses can read it.
	 */
	protected Agent mAgent;

	@Override
	public void setAgent(Agent agent) {
		this.mAgent = agent;
	}

	@Override
	public void changeDevice(Context ctx, TaskManager taskManager, TaskListener listener, ChangeDevice cd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("changeDevice", cd);
		taskManager.runTask(ChangeDeviceTask.class, ctx, listener, params, true);
	}
}
