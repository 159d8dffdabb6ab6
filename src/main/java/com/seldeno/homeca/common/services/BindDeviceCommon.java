/*
 * Routes camera binding for an agent. The synchronous getCrmList calls the agent's web service
 * directly. The Context-taking getCrmList and bindDevice hand the work to a TaskManager as
 * GetCrmListTask or BindDeviceTask. setAgent must be called before any of them.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.newtask.BindDeviceTask;
import com.seldeno.homeca.common.newtask.GetCrmListTask;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Binding cameras: the CRM list comes from the agent's web service; the agent's CRM number name
 * is its string bindname&lt;agentId&gt; (none = no CRM binding).
 */
public class BindDeviceCommon implements IBindDevice {
	protected Agent mAgent;

	@Override
	public void setAgent(Agent agent) {
		this.mAgent = agent;
	}

	@Override
	public ServiceResult getCrmList() {
		return mAgent.getAgentFactory().getAgentWebService().getCrmList();
	}

	@Override
	public void getCrmList(Context ctx, TaskManager taskManager, TaskListener listener) {
		taskManager.runTask(GetCrmListTask.class, ctx, listener, new HashMap<String, Object>(), true);
	}

	@Override
	public void bindDevice(Context ctx, TaskManager taskManager, TaskListener listener, Device device) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The Device is passed to the task in its parameter map under the key "device".
		params.put("device", device);
		taskManager.runTask(BindDeviceTask.class, ctx, listener, params, true);
	}

	@Override
	public boolean hasCrmBind(Context ctx) {
		// TextUtils.isEmpty treats both null and "" as no binding.
		return !TextUtils.isEmpty(getBindName(ctx));
	}

	@Override
	public String getBindName(Context ctx) {
		return mAgent.getAgentInfo(ctx, "bindname");
	}
}
