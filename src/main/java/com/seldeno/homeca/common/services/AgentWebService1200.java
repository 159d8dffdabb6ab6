/*
 * Web-service client reused by several agent factories. Its constructor sets its own bind and
 * change operation codes. Each override first queries camera info for the target camera and copies
 * the camera's server URL into the request. It then sends a write call with the operation code and
 * translates the server's code string into a TaskResult, replacing some messages with localized
 * ones that name the agent.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.BindDevice;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.R;

public class AgentWebService1200 extends AgentWebServiceCommon {
	private static final String TAG = "AgentWebService1200";

	public AgentWebService1200() {
		// Operation codes that callWriteWS receives in the overrides below; they replace whatever
		// the inherited fields held.
		this.bindDevice = "01W27";
		this.changeDevice = "01W26";
	}

	@Override
	public ServiceResult changeDevice(Context ctx, ChangeDevice cd) {
		// The lookup uses the new camera id, and its result object becomes this method's return
		// value, so a failed lookup is returned as is.
		ServiceResult result = queryCameraInfo(ctx, new QueryCameraInfo(
				cd.getCamerainnew()));
		// do-while(false) lets the break skip the write call and reach the single return.
		do {
			if (result.getResultCode() != TaskResult.OK) {
				break;
			}
			// After an OK lookup, the return data is expected to be a WrapCameraInfo.
			WrapCameraInfo wrapCameraInfo = (WrapCameraInfo) result
					.getReturnData();

			cd.setServerurl(wrapCameraInfo.getCameraserverurl());

			String wrapWriteCondition = WebParamWraper.wrapWriteCondition(cd);
			XMLResult xmlresult = callWriteWS(changeDevice, wrapWriteCondition);
			// The server's message is kept unless code 301 replaces it below.
			result.setMsg(xmlresult.message);
			// Code "1" means success; for example, "205" maps to CHANGEDEVICE_OLDNOTEXIST, and any
			// unlisted code maps to UNKNOWERROR.
			if ("1".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.OK);
			} else if ("201".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOUSER);
			} else if ("202".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOTSUITABLEAGENT);
			} else if ("203".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOCAMERA);
			} else if ("204".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.AGENTNOTSUITCAMERA);
			} else if ("205".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.CHANGEDEVICE_OLDNOTEXIST);
			} else if ("301".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.FAILED);
				// Fetches the bindname string resource for this agent's id and inserts it into the
				// localized invalid-bind message.
				String name = mAgent.getAgentInfo(ctx, "bindname");
				result.setMsg(String.format(ctx.getResources().getString(R.string.bindinvalidformat), name));							
			} else {
				result.setResultCode(TaskResult.UNKNOWERROR);
			}
		} while (false);

		return result;
	}

	@Override
	public ServiceResult bindDevice(Context ctx, Device device) {
		// Looks up the camera being bound, and returns the lookup result directly when it is not
		// OK.
		ServiceResult result = queryCameraInfo(ctx, new QueryCameraInfo(
				device.getCameraIn()));
		do {
			if (result.getResultCode() != TaskResult.OK) {
				break;
			}
			WrapCameraInfo wrapCameraInfo = (WrapCameraInfo) result
					.getReturnData();

			// The camera's server URL is stored on the caller's Device as ddns, so the caller sees
			// this change even if the bind then fails.
			device.setDdns(wrapCameraInfo.getCameraserverurl());
			// A separate BindDevice bean carries only the fields copied below, including
			// crmproductid, to the server.
			BindDevice bd = new BindDevice();
			bd.camerain = device.getCameraIn();

			bd.usercelid = device.getUserCelId();

			bd.cameranickname = device.getCameraNickName();
			bd.access_code = device.getAccessCode();
			bd.crmproductid = device.getCrmproductid();

			String wrapvioViolation = WebParamWraper.wrapvioViolation(bd);
			XMLResult xmlresult = callWriteWS(bindDevice, wrapvioViolation);
			result.setMsg(xmlresult.message);
			// Both code families are accepted: 201 and 101 both give NOUSER, 203 and 102 both give
			// NOCAMERA, and 205 and 105 both give BINDED.
			if ("1".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.OK);
			} else if ("201".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOUSER);
			} else if ("202".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOTSUITABLEAGENT);
			} else if ("203".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOCAMERA);
			} else if ("204".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.AGENTNOTSUITCAMERA);
			} else if ("205".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.BINDED);
			} else if ("101".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOUSER);
			} else if ("102".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.NOCAMERA);
			} else if ("103".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.FAILED);
				String name = mAgent.getAgentInfo(ctx, "bindname");
				result.setMsg(String.format(ctx.getResources().getString(R.string.bindinvalidformat), name));
			} else if ("104".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.FAILED);
				String name = mAgent.getAgentInfo(ctx, "bindname");
				result.setMsg(String.format(ctx.getResources().getString(R.string.bindusedforamt), name));
			} else if ("105".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.BINDED);
			} else {
				result.setResultCode(TaskResult.UNKNOWERROR);
			}
		} while (false);

		return result;
	}

}
