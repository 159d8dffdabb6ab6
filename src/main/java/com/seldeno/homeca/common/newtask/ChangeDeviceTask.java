/*
 * Sends a device change to the agent web service and stores RESULT and MSG in taskResult. When the
 * change succeeds, an alarm binding is registered for the new camera using the user, agent,
 * nickname and server URL carried in the change request.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class ChangeDeviceTask extends GenericTask {

	private static final String TAG = "ChangeChangeDeviceTask";
	private ChangeDevice changeDevice;

	public ChangeDeviceTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (Util.isConnect(context)) {
			changeDevice = (ChangeDevice) delegateParams.get("changeDevice");
			try {
				// Always uses the application's agent factory, unlike the bind task, which picks a
				// service by user type.
				IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.changeDevice(context, changeDevice);
				
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
				// The alarm setting is built with getCamerainnew, so the alarm binding follows the
				// new camera rather than the old one.
				if(result.getResultCode() == TaskResult.OK) {
					Command command = new Command();
					AlarmSetting as = new AlarmSetting(AlarmSetting.INIT_ADD);
					as.setUserCelID(changeDevice.getUsercelid());
					as.setCameraIN(changeDevice.getCamerainnew());
					as.setAgentID(changeDevice.getAgentid());
					as.setCameraNickName(changeDevice.getNickname());
					as.setDdnsURL(changeDevice.getServerurl());
					command.alarmBind(as);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, even one thrown by the alarm binding after a successful change,
				// replaces RESULT with UNKNOWERROR.
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			// Offline, no request is sent and MSG stays unset.
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}

}
