/*
 * Implements the agent web-service calls for cameras, users and CRM binding. Each public method
 * wraps a request bean with WebParamWraper and sends it through call, with a query or write action
 * and an op code. The reply is parsed into an XMLResult, and its code is mapped to a TaskResult
 * code in a ServiceResult, with returnData added when the call succeeds. bindDevice and
 * changeDevice first run queryCameraInfo to learn the camera's server URL. The agent must be set
 * through setmAgent before any call, since call reads its URL.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.GetCrmListParam;
import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.GetResetCodeParm;
import com.seldeno.homeca.common.bean.QueryCameraCrmno;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.DateUtil;
import com.seldeno.homeca.common.util.WebServiceHelper;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The camera service (CamService.asmx) of an agent. Every operation is a SOAP call, action
 * "QueryInfo" (op codes 01R..) or "WriteInfo" (01W..), with the properties opcode, xml (the
 * request bean wrapped by WebParamWraper) and sessionid (the logged-in user's, "" when none).
 * The reply text is &lt;root&gt;&lt;code/&gt;&lt;message/&gt;...data...&lt;/root&gt;.
 */
public class AgentWebServiceCommon implements IAgentWebService {
	static final String NAMESPACE = "http://tempuri.org/";
	static final String QUERY_ACTION = "QueryInfo";
	static final String WRITE_ACTION = "WriteInfo";

	private static final String QUERY_CAMERA_INFO = "01R01";
	private static final String GET_CAMERA_LIST = "01R02";
	private static final String QUERY_CAMERA_CRMNO = "01R03";
	private static final String CHANGE_PASSWORD = "01W01";
	private static final String DEL_CAMERA = "01W02";
	private static final String GET_REG_CODE = "01W03";
	private static final String GET_RESET_CODE = "01W04";
	private static final String REG_USER = "01W05";
	private static final String REG_IMEI_LOGIN = "01W06";
	private static final String UNREG_DEVICE = "01W07";

	protected Agent mAgent;
	/**
	 * Unlike the constants above, these three op codes are protected, non-final fields, so a
	 * subclass can assign its own codes for bindDevice, changeDevice and getCrmList.
	 */
	protected String bindDevice = "01W24";
	protected String changeDevice = "01W23";
	protected String getCrmList = "01R36";

	/**
	 * One parsed reply. A call that failed (no reply, no XML) has code "-1" and no root.
	 */
	public static class XMLResult {
		public String code;
		public String message;
		public Element root;
		/** The reply text as received. */
		public String text;

		public static XMLResult parse(String text) {
			XMLResult result = new XMLResult();
			// Starts at "-1", so a null reply or a parse error keeps the failure code, which
			// toResult maps to UNKNOWERROR.
			result.code = "-1";
			result.text = text;
			if (text == null) {
				return result;
			}
			try {
				result.root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(text))).getDocumentElement();
				// If the XML parses but has no code element, code becomes null. toResult then
				// gives FAILED, while getCrmList treats it as "1".
				result.code = result.value("code");
				result.message = result.value("message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/** Text of the first element of that name under root, or null. */
		public String value(String tag) {
			return value(root, tag);
		}

		/**
		 * This is static so getCameraList can read tags under each row element; a null parent
		 * gives null.
		 */
		public static String value(Element parent, String tag) {
			if (parent == null) {
				return null;
			}
			// getElementsByTagName searches all descendants in document order, so a tag that also
			// appears inside data rows yields its first occurrence.
			NodeList nl = parent.getElementsByTagName(tag);
			return nl.getLength() == 0 ? null : nl.item(0).getTextContent();
		}
	}

	/** Request of the camera list. */
	private static class CameraListParam {
		String usercelid;
		String agentid;
		String listtype;
	}

	/** Request of the phone activation for IMEI login. */
	private static class ImeiActivation {
		String usercelid;
		String dynamiccode;
		String imei;
	}

	@Override
	public void setmAgent(Agent agent) {
		this.mAgent = agent;
	}

	protected XMLResult callQueryWS(String opCode, String xml) {
		return call(QUERY_ACTION, opCode, xml);
	}

	protected XMLResult callWriteWS(String opCode, String xml) {
		return call(WRITE_ACTION, opCode, xml);
	}

	private XMLResult call(String action, String opCode, String xml) {
		// The session is read from the current user on every call, so a new login takes effect at
		// once. A null session is sent as "" rather than left out.
		String session = HomecaApplication.instance.getCurrentUser().getSessionid();
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("opcode", opCode);
		props.put("xml", xml);
		props.put("sessionid", session == null ? "" : session);
		// The reply text goes straight to XMLResult.parse, which keeps code "-1" if the helper
		// gives null.
		return XMLResult.parse(WebServiceHelper.callWebService(mAgent.getmAgnetUrl(), NAMESPACE, action, props));
	}

	/**
	 * The codes every operation shares: 1 done, 0 nothing found, 201 no such user, 202 user of
	 * another agent, 203 no such camera, 204 camera of another agent, 206 account exists, 401
	 * session over; any other code fails with the server's message.
	 */
	protected ServiceResult toResult(XMLResult x) {
		// The server's message is copied whatever the code, so failures carry its text. For
		// example, code "206" gives ACCOUNTHAVE with that message, and a null code falls through
		// to FAILED.
		ServiceResult result = new ServiceResult();
		result.setMsg(x.message);
		if ("1".equals(x.code)) {
			result.setResultCode(TaskResult.OK);
		} else if ("-1".equals(x.code)) {
			result.setResultCode(TaskResult.UNKNOWERROR);
		} else if ("0".equals(x.code)) {
			result.setResultCode(TaskResult.NORECORD);
		} else if ("201".equals(x.code)) {
			result.setResultCode(TaskResult.NOUSER);
		} else if ("202".equals(x.code)) {
			result.setResultCode(TaskResult.NOTSUITABLEAGENT);
		} else if ("203".equals(x.code)) {
			result.setResultCode(TaskResult.NOCAMERA);
		} else if ("204".equals(x.code)) {
			result.setResultCode(TaskResult.AGENTNOTSUITCAMERA);
		} else if ("206".equals(x.code)) {
			result.setResultCode(TaskResult.ACCOUNTHAVE);
		} else if ("401".equals(x.code)) {
			result.setResultCode(TaskResult.SESSIONOUTOFTIME);
		} else {
			result.setResultCode(TaskResult.FAILED);
		}
		return result;
	}

	private String bindName(Context ctx, int format) {
		// Uses the given string resource as a format and fills it with the agent's bindname.
		return String.format(ctx.getResources().getString(format), mAgent.getAgentInfo(ctx, "bindname"));
	}

	/**
	 * Binds with the whole Device as &lt;vioViolation&gt;; reply code 0 = bound.
	 */
	@Override
	public ServiceResult bindDevice(Context ctx, Device device) {
		// The camera must first be known to the agent. Any non-OK result of this lookup is
		// returned as it is, and the bind request is never sent.
		ServiceResult result = queryCameraInfo(ctx, new QueryCameraInfo(device.getCameraIn()));
		if (result.getResultCode() != TaskResult.OK) {
			return result;
		}
		// The lookup's server URL goes into the device's ddns before the device is wrapped. The
		// same result object is reused afterwards, so returnData still holds the WrapCameraInfo.
		device.setDdns(((WrapCameraInfo) result.getReturnData()).getCameraserverurl());
		XMLResult xmlresult = callWriteWS(bindDevice, WebParamWraper.wrapvioViolation(device));
		result.setMsg(xmlresult.message);
		// This operation has its own codes rather than those of toResult: 0 means bound, and any
		// unlisted code gives UNKNOWERROR, including "-1" from a failed call.
		if ("0".equals(xmlresult.code)) {
			result.setResultCode(TaskResult.OK);
		} else if ("101".equals(xmlresult.code)) {
			result.setResultCode(TaskResult.NOUSER);
		} else if ("102".equals(xmlresult.code)) {
			result.setResultCode(TaskResult.NOCAMERA);
		} else if ("103".equals(xmlresult.code)) {
			result.setResultCode(TaskResult.FAILED);
			// Codes 103 and 104 replace the server's message with a local one built from the
			// agent's bindname.
			result.setMsg(bindName(ctx, R.string.bindinvalidformat));
		} else if ("104".equals(xmlresult.code)) {
			result.setResultCode(TaskResult.FAILED);
			result.setMsg(bindName(ctx, R.string.bindusedforamt));
		} else if ("105".equals(xmlresult.code)) {
			result.setResultCode(TaskResult.BINDED);
		} else if ("107".equals(xmlresult.code)) {
			result.setResultCode(TaskResult.TOOMANYBIND);
		} else {
			result.setResultCode(TaskResult.UNKNOWERROR);
		}
		return result;
	}

	/**
	 * Sends the ChangeDevice as &lt;writeCondition&gt; with the new camera's server; code 1 = done.
	 */
	@Override
	public ServiceResult changeDevice(Context ctx, ChangeDevice cd) {
		// The lookup is for the new camera (getCamerainnew), and its server URL is set on the
		// ChangeDevice before sending.
		ServiceResult result = queryCameraInfo(ctx, new QueryCameraInfo(cd.getCamerainnew()));
		if (result.getResultCode() != TaskResult.OK) {
			return result;
		}
		cd.setServerurl(((WrapCameraInfo) result.getReturnData()).getCameraserverurl());
		XMLResult xmlresult = callWriteWS(changeDevice, WebParamWraper.wrapWriteCondition(cd));
		result.setMsg(xmlresult.message);
		// These are mostly the shared codes, plus 205 for a missing old device and 301 with a
		// local message. Unlisted codes give UNKNOWERROR instead of FAILED.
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
			result.setMsg(bindName(ctx, R.string.bindinvalidformat));
		} else {
			result.setResultCode(TaskResult.UNKNOWERROR);
		}
		return result;
	}

	/**
	 * The user's CRM products; code 1 (or none) with &lt;rows&gt; of &lt;row&gt;, 0 = none.
	 */
	@Override
	public ServiceResult getCrmList() {
		GetCrmListParam param = new GetCrmListParam(
				HomecaApplication.instance.getCurrentUser().getUsername(), mAgent.getmAgentId());
		XMLResult xmlresult = callQueryWS(getCrmList, WebParamWraper.wrapQueryCondition(param));
		// A reply without a code element (null or empty) counts as success, so a reply that holds
		// only the list is still read.
		if (TextUtils.isEmpty(xmlresult.code)) {
			xmlresult.code = "1";
		}
		ServiceResult result = toResult(xmlresult);
		if (result.getResultCode() == TaskResult.OK) {
			// The rows are parsed again from the full reply text. A null row list becomes an empty
			// list, so callers always find a List under "list".
			List<CrmData> list = WebParamWraper.parseCrmData(xmlresult.text).getRows();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", list == null ? new ArrayList<CrmData>() : list);
			result.setReturnData(map);
		}
		return result;
	}

	@Override
	public ServiceResult queryCameraInfo(Context ctx, QueryCameraInfo query) {
		XMLResult xmlresult = callQueryWS(QUERY_CAMERA_INFO, WebParamWraper.wrapQueryCondition(query));
		ServiceResult result = toResult(xmlresult);
		if (result.getResultCode() == TaskResult.OK) {
			// returnData is the parsed row; bindDevice, changeDevice and CameraFun cast it to
			// WrapCameraInfo.
			result.setReturnData(WebParamWraper.parseCameraInfo(xmlresult.text).getRow());
		}
		return result;
	}

	@Override
	public ServiceResult changePassword(Context ctx, ChangePassword cp) {
		// Write operations that return no data map only the reply code, through toResult.
		return toResult(callWriteWS(CHANGE_PASSWORD, WebParamWraper.wrapWriteCondition(cp)));
	}

	@Override
	public ServiceResult delCamera(Context ctx, DelCameraParam param) {
		return toResult(callWriteWS(DEL_CAMERA, WebParamWraper.wrapWriteCondition(param)));
	}

	/** returnData: the text of &lt;crmno&gt;. */
	@Override
	public ServiceResult queryCameraCrmno(Context ctx, String camerain, String agentid, String usercelid) {
		XMLResult xmlresult = callQueryWS(QUERY_CAMERA_CRMNO,
				WebParamWraper.wrapQueryCondition(new QueryCameraCrmno(camerain, agentid, usercelid)));
		ServiceResult result = toResult(xmlresult);
		if (result.getResultCode() == TaskResult.OK) {
			// A reply without a crmno element still gives OK, with null returnData.
			result.setReturnData(xmlresult.value("crmno"));
		}
		return result;
	}

	/**
	 * One &lt;row&gt; per camera: camerain, camerasn, cameraserverurl, camerabelongto,
	 * accesscode, saccesscode, equipadmin, equippass, activedate, deactivedate (yyyy-MM-dd),
	 * shared (1 = shared with this user by another account).
	 */
	@Override
	public ServiceResult getCameraList(User user, CameraInfo.CameraType type) {
		// The user and agent named in the request come from the given User, not from the current
		// user or mAgent.
		CameraListParam param = new CameraListParam();
		param.usercelid = user.getUsername();
		param.agentid = user.getAgentid();
		// The listtype sent is the enum constant's name.
		param.listtype = type.name();
		XMLResult xmlresult = callQueryWS(GET_CAMERA_LIST, WebParamWraper.wrapQueryCondition(param));
		ServiceResult result = toResult(xmlresult);
		if (result.getResultCode() == TaskResult.OK) {
			List<CameraInfo> list = new ArrayList<CameraInfo>();
			// root is not null here: code "1" can only come from XML that parsed, since a failed
			// parse keeps "-1".
			NodeList rows = xmlresult.root.getElementsByTagName("row");
			// Each row becomes a CameraInfo tagged with the requested type.
			for (int i = 0; i < rows.getLength(); i++) {
				Element row = (Element) rows.item(i);
				CameraInfo ci = new CameraInfo();
				ci.setCameraType(type);
				// A row that lacks a tag leaves that field null.
				ci.setCamerain(XMLResult.value(row, "camerain"));
				ci.setCamerasn(XMLResult.value(row, "camerasn"));
				ci.setCameraserverurl(XMLResult.value(row, "cameraserverurl"));
				ci.setCamerabelongto(XMLResult.value(row, "camerabelongto"));
				ci.setAccess_code(XMLResult.value(row, "accesscode"));
				ci.setSaccessCode(XMLResult.value(row, "saccesscode"));
				ci.setEquipadmin(XMLResult.value(row, "equipadmin"));
				ci.setEquippass(XMLResult.value(row, "equippass"));
				ci.setActivedate(DateUtil.getDateFromFormatString(XMLResult.value(row, "activedate"), "yyyy-MM-dd"));
				ci.setDeactivedate(DateUtil.getDateFromFormatString(XMLResult.value(row, "deactivedate"), "yyyy-MM-dd"));
				// Only the exact text "1" marks a shared camera; a missing tag means not shared.
				ci.setShared("1".equals(XMLResult.value(row, "shared")));
				list.add(ci);
			}
			result.setReturnData(list);
		}
		return result;
	}

	@Override
	public ServiceResult getRegCode(Context ctx, GetRegCode request) {
		return toResult(callWriteWS(GET_REG_CODE, WebParamWraper.wrapWriteCondition(request)));
	}

	@Override
	public ServiceResult getResetCode(Context ctx, String cellPhone) {
		return toResult(callWriteWS(GET_RESET_CODE, WebParamWraper.wrapWriteCondition(new GetResetCodeParm(cellPhone))));
	}

	@Override
	public ServiceResult regUser(Context ctx, RegUser regUser) {
		return toResult(callWriteWS(REG_USER, WebParamWraper.wrapWriteCondition(regUser)));
	}

	/** returnData: the text of &lt;imei&gt;, an IMEI the server handed out, or "". */
	@Override
	public ServiceResult regImeiLogin(Context ctx, String tel, String code, String imei) {
		ImeiActivation param = new ImeiActivation();
		param.usercelid = tel;
		param.dynamiccode = code;
		param.imei = imei;
		XMLResult xmlresult = callWriteWS(REG_IMEI_LOGIN, WebParamWraper.wrapWriteCondition(param));
		ServiceResult result = toResult(xmlresult);
		if (result.getResultCode() == TaskResult.OK) {
			String newImei = xmlresult.value("imei");
			// A reply without an imei element gives "" rather than null.
			result.setReturnData(newImei == null ? "" : newImei);
		}
		return result;
	}

	@Override
	public ServiceResult unregDevice(UnregDeviceParam param) {
		return toResult(callWriteWS(UNREG_DEVICE, WebParamWraper.wrapWriteCondition(param)));
	}
}
