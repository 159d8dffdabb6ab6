/*
 * Web-service client that adds a CRM product-list query and extends bind handling. getCrmList
 * queries the products for the current user and this agent, returning a map of CrmData entries and
 * a user type that BindDevice5000 reads. bindDevice sends the product id as camerabelongto and, on
 * success, appends the new camera to the application's personal camera list, which BindDevice5000
 * later counts against each product's terminal limit.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.BindDevice;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.GetCrmListParam;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AgentWebService5000 extends AgentWebServiceCommon {
	private static final String TAG = "AgentWebService5000";

	public AgentWebService5000() {
		// Operation codes for the query and write calls made below.
		this.getCrmList = "01R36";
		this.bindDevice = "01W27";
		this.changeDevice = "01W26";
	}

	@Override
	public ServiceResult getCrmList() {
		// The query is built from the current user's name and this agent's id, so a logged-in user
		// is required.
		GetCrmListParam gclp = new GetCrmListParam(
				HomecaApplication.instance.getCurrentUser().getUsername(), mAgent.getmAgentId());
		String wrapQueryCondition = WebParamWraper
				.wrapQueryCondition(gclp);
		XMLResult xmlresult  = callQueryWS(getCrmList, wrapQueryCondition);
		ServiceResult result = new ServiceResult();
		result.setMsg(xmlresult.message);
		// TextUtils.isEmpty also covers null, so a response without any code is parsed as a list,
		// just like "1".
		if ("1".equals(xmlresult.code) || TextUtils.isEmpty(xmlresult.code)) {
			result.setResultCode(TaskResult.OK);
				// Each row element becomes one CrmData; zero rows give an empty list, not a
				// failure.
				NodeList nl = xmlresult.root.getElementsByTagName("row");
				List<CrmData> list = new ArrayList<CrmData>();
				for(int i = 0; i < nl.getLength();i ++) {
					Element item = (Element)nl.item(i);
					// Each row must contain a numeric terminalslimit and an operid element. A
					// missing element or non-numeric text throws out of this method.
					int terminalslimit = Integer.parseInt(item.getElementsByTagName("terminalslimit").item(0).getTextContent());
					CrmData cd = new CrmData();
					cd.setCrmProductID(item.getElementsByTagName("operid").item(0).getTextContent());
					cd.setTerminalsLimit(terminalslimit);
					list.add(cd);
				}
				// Callers read the keys list and userType, and userType is always "2" here.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("list", list);
				map.put("userType", "2");
				result.setReturnData(map);			
		} else if ("0".equals(xmlresult.code)){
			result.setResultCode(TaskResult.NORECORD);
		} else {
			result.setResultCode(TaskResult.UNKNOWERROR);
		}
		return result;
	}

	@Override
	public ServiceResult changeDevice(Context ctx, ChangeDevice cd) {
		// Follows the same lookup, URL copy, write and code-mapping flow as the 1200 client, keyed
		// by the new camera id.
		ServiceResult result = queryCameraInfo(ctx, new QueryCameraInfo(
				cd.getCamerainnew()));
		do {
			if (result.getResultCode() != TaskResult.OK) {
				break;
			}
			WrapCameraInfo wrapCameraInfo = (WrapCameraInfo) result
					.getReturnData();

			cd.setServerurl(wrapCameraInfo.getCameraserverurl());

			String wrapWriteCondition = WebParamWraper.wrapWriteCondition(cd);
			XMLResult xmlresult = callWriteWS(changeDevice, wrapWriteCondition);
			result.setMsg(xmlresult.message);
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
				String name = mAgent.getAgentInfo(ctx, "bindname");
				result.setMsg(String.format(ctx.getResources().getString(R.string.bindinvalidformat), name));			} else {
				result.setResultCode(TaskResult.UNKNOWERROR);
			}
		} while (false);

		return result;
	}

	@Override
	public ServiceResult bindDevice(Context ctx, Device device) {
		ServiceResult result = queryCameraInfo(ctx, new QueryCameraInfo(
				device.getCameraIn()));
		do {
			if (result.getResultCode() != TaskResult.OK) {
				break;
			}
			WrapCameraInfo wrapCameraInfo = (WrapCameraInfo) result
					.getReturnData();

			device.setDdns(wrapCameraInfo.getCameraserverurl());
			BindDevice bd = new BindDevice();
			bd.camerain = device.getCameraIn();
			bd.usercelid = device.getUserCelId();
			bd.cameranickname = device.getCameraNickName();
			bd.access_code = device.getAccessCode();
			// The product id goes into camerabelongto, the same field BindDevice5000 compares
			// against product ids.
			bd.camerabelongto = device.getCrmproductid();

			String wrapvioViolation = WebParamWraper.wrapvioViolation(bd);
			XMLResult xmlresult = callWriteWS(bindDevice, wrapvioViolation);
			result.setMsg(xmlresult.message);
			if ("1".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.OK);
				// Updates the cached personal camera list so later capacity checks in
				// BindDevice5000 count this camera.
				List<CameraInfo> camInfoList = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
				if (camInfoList == null) {
					camInfoList = new ArrayList<CameraInfo>();
				}
				// A missing list is replaced by a new one and passed to the setter, and the new
				// camera is then appended to that same list object.
				HomecaApplication.instance.setCameraInfoList(camInfoList, CameraInfo.CameraType.PERSONAL);
				// Only camerain and camerabelongto are filled on the cached entry, which is all
				// the capacity check reads.
				CameraInfo cameraInfo = new CameraInfo();
				cameraInfo.setCamerain(device.getCameraIn());
				cameraInfo.setCamerabelongto(device.getCrmproductid());
				camInfoList.add(cameraInfo);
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
			} else if ("107".equals(xmlresult.code)) {
				result.setResultCode(TaskResult.TOOMANYBIND);
			} else {
				result.setResultCode(TaskResult.UNKNOWERROR);
			}
		} while (false);

		return result;
	}

}
