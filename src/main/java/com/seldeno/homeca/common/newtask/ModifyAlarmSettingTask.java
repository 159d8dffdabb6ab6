/*
 * Completes the caller's AlarmSetting with the current user's identity and sends it with
 * Command.modifyAlarmSetting on a pool thread. The returned string becomes INFO, and only a
 * missing network or an exception changes RESULT.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

/**
 * Saves "alarmSetting" as the logged-in user's (account and agent filled in here); INFO is the
 * server's code, "0" = saved.
 */
public class ModifyAlarmSettingTask extends GenericTask {

	public ModifyAlarmSettingTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			AlarmSetting alarmSetting = (AlarmSetting) params.get("alarmSetting");
			try {
				// With no current user, or no "alarmSetting" in params, a NullPointerException
				// here is caught and gives UNKNOWERROR.
				User user = HomecaApplication.instance.getCurrentUser();
				// The setter changes the caller's object in place, so the screen that passed it
				// sees these fields filled after the task runs.
				alarmSetting.setUserCelID(user.getUsername());
				alarmSetting.setAgentID(user.getAgentid());
				taskResult.putString("INFO", new Command().modifyAlarmSetting(alarmSetting));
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
