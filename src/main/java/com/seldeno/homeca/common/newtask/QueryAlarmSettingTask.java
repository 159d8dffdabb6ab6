/*
 * Reads the alarm setting for one camera with Command.queryAlarmSetting on a pool thread. It
 * treats a null answer as a refusal, and on success it also writes the alarm time back onto the
 * caller's CameraInfo.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Reads the user's alarm setting of "cameraInfo" into INFO (an AlarmSetting with alarming, face
 * alert and hours all set) and keeps its hours on the camera info; RESULT FAILED when the server
 * refuses.
 */
public class QueryAlarmSettingTask extends GenericTask {

	public QueryAlarmSettingTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			// A missing "cameraInfo" makes the getCamerain call below throw NullPointerException,
			// which is caught as UNKNOWERROR.
			CameraInfo cameraInfo = (CameraInfo) params.get("cameraInfo");
			try {
				AlarmSetting setting = new Command().queryAlarmSetting(cameraInfo.getCamerain());
				// A null setting is the only refusal signal, and it gives FAILED with INFO unset.
				if (setting == null) {
					taskResult.putSerializable("RESULT", TaskResult.FAILED);
				} else {
					// The caller's CameraInfo is changed in place on the worker thread, holding
					// the alarm time as the text from String.valueOf.
					cameraInfo.setAlarmTime(String.valueOf(setting.getAlarmTime()));
					// Stored with putSerializable, so listeners read it back with getSerializable
					// and cast it to AlarmSetting.
					taskResult.putSerializable("INFO", setting);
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
