/*
 * Web-service client variant that sets its own bind and change operation codes and overrides only
 * bindDevice. That method looks up the camera, stores its server URL on the Device, and sends the
 * Device itself rather than a BindDevice bean.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.R;

public class AgentWebService1571 extends AgentWebServiceCommon {
	private static final String TAG = "AgentWebService1571";

	public AgentWebService1571() {
		this.bindDevice = "01W24";
		this.changeDevice = "01W23";
	}

	@Override
	public ServiceResult bindDevice(Context ctx, Device device) {
		// A lookup that does not return OK is handed back unchanged, and no write is attempted.
		ServiceResult result = queryCameraInfo(ctx, new QueryCameraInfo(
				device.getCameraIn()));
		do {
			if (result.getResultCode() != TaskResult.OK) {
				break;
			}
			WrapCameraInfo wrapCameraInfo = (WrapCameraInfo) result
					.getReturnData();

			device.setDdns(wrapCameraInfo.getCameraserverurl());

			// The Device, now holding the ddns set just above, is passed straight to the wrapper.
			String wrapvioViolation = WebParamWraper.wrapvioViolation(device);
			XMLResult xmlresult = callWriteWS(bindDevice, wrapvioViolation);
			result.setMsg(xmlresult.message);
			// Success here is "0", not "1" as in the other clients. Only 1xx codes are recognized,
			// and anything else maps to UNKNOWERROR.
			if ("0".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.OK);
			} else if ("101".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOUSER);
			} else if ("102".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOCAMERA);
			} else if ("103".equals(xmlresult.code)) {
				// Both 103 and 104 report FAILED, with a localized message naming the agent's
				// bindname resource.
				result.setResultCode(TaskResult.FAILED);
				String name = mAgent.getAgentInfo(ctx, "bindname");
				result.setMsg(String.format(ctx.getResources().getString(R.string.bindinvalidformat), name));
			} else if ("104".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.FAILED);
				String name = mAgent.getAgentInfo(ctx, "bindname");
				result.setMsg(String.format(ctx.getResources().getString(R.string.bindusedforamt), name));
			} else {
				result.setResultCode(TaskResult.UNKNOWERROR);
			}
		} while (false);

		return result;
	}

}
