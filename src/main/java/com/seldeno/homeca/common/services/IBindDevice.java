/*
 * The ServiceResult form of getCrmList answers directly, while the TaskManager forms start a task
 * and report to the listener. hasCrmBind and getBindName let the screen decide whether to offer a
 * CRM choice at all.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;

/**
 * Binding cameras, per agent: the CRM products a camera may be bound to and the bind itself.
 */
public interface IBindDevice {

	/**
	 * Gives the object the agent whose binding rules it follows.
	 */
	void setAgent(Agent agent);

	/** returnData on OK: a Map with "list" = List&lt;CrmData&gt;. */
	ServiceResult getCrmList();

	/** Runs GetCrmListTask. */
	void getCrmList(Context ctx, TaskManager taskManager, TaskListener listener);

	/** Runs BindDeviceTask with the device. */
	void bindDevice(Context ctx, TaskManager taskManager, TaskListener listener, Device device);

	/** Whether this agent binds cameras to a CRM number. */
	boolean hasCrmBind(Context ctx);

	/** The agent's name for the CRM number ("" when it has none). */
	String getBindName(Context ctx);
}
