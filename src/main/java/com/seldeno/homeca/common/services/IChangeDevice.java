/*
 * Implementations are chosen per agent and given it through setAgent. The change itself runs as a
 * task, so changeDevice returns before it ends.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;

/**
 * Replacing a camera's device number, per agent.
 */
public interface IChangeDevice {

	void setAgent(Agent agent);

	/** Runs ChangeDeviceTask with the change. */
	void changeDevice(Context ctx, TaskManager taskManager, TaskListener listener, ChangeDevice cd);
}
