/*
 * Binds a device to the user's account through the agent web service and reports the outcome in
 * the inherited taskResult bundle under RESULT and MSG. The task checks the network first, then
 * chooses which agent service handles the device. After a successful bind it registers an alarm
 * setting for the camera and pushes the camera's nickname and coordinates to the camera update
 * service.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.GaodeCameraUpdateParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.GaodeCameraService;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class BindDeviceTask extends GenericTask {

	private static final String TAG = BindDeviceTask.class.getSimpleName();
	private Device device;

	public BindDeviceTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (Util.isConnect(context)) {
			// The device comes from the "device" key of the caller's parameters; if it is missing,
			// the call on it below throws inside the try and RESULT becomes UNKNOWERROR.
			device = (Device) delegateParams.get("device");
			try {
				IAgentWebService agentWebService;
				// A user type of "1" uses the application's own agent factory; any other value,
				// including null, builds a fresh Agent for Agent.CENTER and uses its factory
				// instead.
				if("1".equals(device.getUserType())) {
					agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
				} else {
					agentWebService = new Agent(Agent.CENTER).getAgentFactory().getAgentWebService();
				}
				ServiceResult result = agentWebService.bindDevice(context, device);
				
				// RESULT is stored before the follow-up calls so that the containsKey check in the
				// catch block can tell a failed bind from a failure after it.
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
				// The alarm bind and camera update run only after a successful bind. An exception
				// in them leaves the bind's OK as RESULT, as the bind went through.
				if(result.getResultCode() == TaskResult.OK) {
					Command command = new Command();
					User user = HomecaApplication.instance.getCurrentUser();
					AlarmSetting as = new AlarmSetting(AlarmSetting.INIT_ADD);
					as.setUserCelID(user.getUsername());
					as.setCameraIN(device.getCameraIn());
					as.setAgentID(user.getAgentid());
					as.setCameraNickName(device.getCameraNickName());
					as.setDdnsURL(device.getDdns());
					command.alarmBind(as);
					GaodeCameraUpdateParam gaodeCameraUpdateParam = new GaodeCameraUpdateParam();
					gaodeCameraUpdateParam.CameraIN = device.getCameraIn();
					gaodeCameraUpdateParam.CameraNickName = device.getCameraNickName();
					gaodeCameraUpdateParam.Latitude = device.getLatitude();
					gaodeCameraUpdateParam.longitude = device.getLongitude();
					GaodeCameraService.updateCaodeCameras(gaodeCameraUpdateParam);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only an exception raised before RESULT was stored, such as one from bindDevice
				// itself, is reported as UNKNOWERROR.
				if (!taskResult.containsKey("RESULT"))
					taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			// Without a connection no service is called and MSG stays unset.
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}

}
