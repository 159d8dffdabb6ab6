/*
 * Sends Command.dealAlarm for one alarm. Unlike most tasks here, it also turns a refusal into
 * RESULT FAILED, so listeners can rely on RESULT alone.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Marks the alarm of "alarmId" (its guid) handled; RESULT FAILED when the server refuses, INFO is
 * the server's code.
 */
public class DealAlarmTask extends GenericTask {

	public DealAlarmTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			String alarmId = (String) params.get("alarmId");
			try {
				String code = new Command().dealAlarm(alarmId);
				taskResult.putString("INFO", code);
				// With the constant first, a null code also counts as a refusal and gives FAILED
				// instead of throwing.
				if (!"0".equals(code)) {
					taskResult.putSerializable("RESULT", TaskResult.FAILED);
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
