/*
 * Builds each command's SOAP properties, sends them to the center endpoint through call and turns
 * the parsed reply into the caller's result. Commands made after login start from withSession,
 * which takes the session id and account from the given or current application user; login is the
 * step that fills that user, so its success comes before the others can send a valid session. Some
 * commands return the raw code string, others the code as an int through code(), and a few read
 * named values or row elements out of the reply's root. uploadInfoByhttp stands apart: it is a
 * plain GET with URL-encoded query parameters.
 */
package com.seldeno.homeca.common.services;

import android.os.Build;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.AlarmInfoCondition;
import com.seldeno.homeca.common.bean.AlarmInfos;
import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ClientPush;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.Version;
import com.seldeno.homeca.common.services.AgentWebServiceCommon.XMLResult;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.common.util.WebServiceHelper;
import com.seldeno.homeca.gd.HomecaApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * Account and camera commands of the center's camera service: one SOAP action per command
 * (namespace http://tempuri.org/), the reply text &lt;root&gt;&lt;code/&gt;&lt;message/&gt;...&lt;/root&gt;
 * as for the agent web service. Calls made after login carry the session id.
 */
public class Command {
	/**
	 * Read once when the class loads, from the center Agent, so every Command and every user of
	 * call such as GaodeCameraService reach the same endpoint.
	 */
	private static final String CENTER_URL = new Agent(Agent.CENTER).getmAgnetUrl();
	private static final String UPLOAD_URL = "http://ban.camservice.example:8011/UploadInfo.aspx";

	public Command() {
	}

	/**
	 * Package-visible so other services here can reuse the center endpoint. The raw reply text
	 * goes straight to XMLResult.parse, so callers read x.code and x.value instead of the text.
	 */
	static XMLResult call(String action, HashMap<String, Object> props) {
		return XMLResult.parse(WebServiceHelper.callWebService(CENTER_URL, AgentWebServiceCommon.NAMESPACE, action, props));
	}

	/**
	 * A null session id or account is sent as an empty string, so a call made before login still
	 * goes out and the server decides the answer.
	 */
	private static HashMap<String, Object> withSession(User user) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("sessionid", user.getSessionid() == null ? "" : user.getSessionid());
		props.put("username", user.getUsername() == null ? "" : user.getUsername());
		return props;
	}

	/**
	 * Codes that are not integers, a null code included, become -1. For example, "201" gives 201
	 * and "abc" gives -1.
	 */
	private static int code(XMLResult x) {
		try {
			return Integer.parseInt(x.code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Login by IMEI and IMSI together. */
	public String login0(String imei, String imsi) {
		return login("0", imei, imsi);
	}

	/** Login by IMSI. */
	public String login1(String imsi) {
		return login("1", imsi, "");
	}

	/** Login by IMEI. */
	public String login2(String imei) {
		return login("2", imei, "");
	}

	/** Login by account and password. */
	public String login3(String user, String pwd) {
		return login("3", user, pwd);
	}

	/** Login by account and password, login type 20. */
	public String login20(String user, String pwd) {
		return login("20", user, pwd);
	}

	/**
	 * Returns the server's login code (101 by IMSI, 102 by IMEI, 103 by password are successes;
	 * 8000 = server not reached). A success fills the application's user: session id, account,
	 * agent, user type, service type and login type.
	 */
	private String login(String type, String param1, String param2) {
		// Null parameters are sent as empty strings; login1 and login2 already pass "" as param2.
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("logintype", type);
		props.put("param1", param1 == null ? "" : param1);
		props.put("param2", param2 == null ? "" : param2);
		XMLResult x = call("Login", props);
		// A code of "-1" is answered with "8000" before any session value is read, so the current
		// user is left as it was.
		if ("-1".equals(x.code)) {
			return "8000";
		}
		String sessionid = x.value("sessionid");
		// The user is filled only when the reply carries a non-empty session id. A reply with a
		// code but no session id returns that code and changes nothing.
		if (!TextUtils.isEmpty(sessionid)) {
			User user = HomecaApplication.instance.getCurrentUser();
			user.setSessionid(sessionid);
			user.setUsername(x.value("username"));
			user.setAgentid(x.value("agentid"));
			user.setUserType(x.value("usertype"));
			user.setServicetype(x.value("servicetype"));
			user.setLoginType(type);
			// Only the password login types keep param2 as the password, since for type 0 param2
			// is the IMSI and for types 1 and 2 it is empty.
			if ("3".equals(type) || "20".equals(type)) {
				user.setPassword(param2);
			}
		}
		return x.code;
	}

	/** "1" = changed. */
	public String modifyPw(String newPassword) {
		User user = HomecaApplication.instance.getCurrentUser();
		HashMap<String, Object> props = withSession(user);
		props.put("newpassword", newPassword);
		XMLResult x = call("ModifyPassword", props);
		// The stored password changes only on "1", so a failed call leaves the old one in the
		// user.
		if ("1".equals(x.code)) {
			user.setPassword(newPassword);
		}
		return x.code;
	}

	/** 1 = changed, 201 = wrong account password. */
	public int modifyNickName(User user, String pwd, String value, CameraInfo cameraInfo) {
		return modifyCamera(user, pwd, cameraInfo, "nickname", value);
	}

	public int modifyViewPw(User user, String pwd, String value, CameraInfo cameraInfo) {
		return modifyCamera(user, pwd, cameraInfo, "viewpw", value);
	}

	public int modifySharePw(User user, String pwd, String value, CameraInfo cameraInfo) {
		return modifyCamera(user, pwd, cameraInfo, "sharepw", value);
	}

	/**
	 * cameraInfo must not be null, because its camerain names the camera. The three modify methods
	 * differ only in the field name they send.
	 */
	private int modifyCamera(User user, String pwd, CameraInfo cameraInfo, String field, String value) {
		HashMap<String, Object> props = withSession(user);
		props.put("password", pwd == null ? "" : pwd);
		props.put("camerain", cameraInfo.getCamerain());
		props.put("field", field);
		props.put("value", value == null ? "" : value);
		return code(call("ModifyCamera", props));
	}

	/** 1 = shared, 101 = wrong account password, 103 = no such account. */
	public int addShare(User user, String pwd, String shareAcc, CameraInfo cameraInfo) {
		return modifyShare(user, pwd, shareAcc, cameraInfo, "add");
	}

	public int delShare(User user, String pwd, String shareAcc, CameraInfo cameraInfo) {
		return modifyShare(user, pwd, shareAcc, cameraInfo, "del");
	}

	/**
	 * Works like modifyCamera, except that op "add" or "del" picks the action and shareAcc is sent
	 * as given.
	 */
	private int modifyShare(User user, String pwd, String shareAcc, CameraInfo cameraInfo, String op) {
		HashMap<String, Object> props = withSession(user);
		props.put("password", pwd == null ? "" : pwd);
		props.put("camerain", cameraInfo.getCamerain());
		props.put("shareacc", shareAcc);
		props.put("op", op);
		return code(call("ModifyShare", props));
	}

	/** The accounts the camera is shared with (empty when the call fails). */
	public List<String> getShareList(String cameraIn) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("camerain", cameraIn);
		XMLResult x = call("GetShareList", props);
		// A new list is built on every call, so a failed call gives an empty list, never null.
		ArrayList<String> list = new ArrayList<String>();
		if ("1".equals(x.code)) {
			// Every row element anywhere under the root is taken, and its text content becomes one
			// account.
			NodeList rows = x.root.getElementsByTagName("row");
			for (int i = 0; i < rows.getLength(); i++) {
				list.add(rows.item(i).getTextContent());
			}
		}
		return list;
	}

	/** Registers the camera's alarm setting (sent as JSON); 1 = done. */
	public int alarmBind(AlarmSetting alarmSetting) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("data", GsonHelper.getGson().toJson(alarmSetting));
		return code(call("AlarmBind", props));
	}

	/**
	 * One page of a camera's alarms (the condition goes as JSON); "0" = found, and the page,
	 * {"PageCount":n,"Alarms":[...]}, is put into the cache under the condition's page index.
	 */
	public String queryAlarmInfo(AlarmInfoCondition condition, AlarmInfos alarmInfos) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("data", GsonHelper.getGson().toJson(condition));
		XMLResult x = call("QueryAlarmInfo", props);
		// The cache is touched only on "0", so a failed query leaves it as it was.
		if ("0".equals(x.code)) {
			alarmInfos.insertPage(condition.getPageIndex(), x.value("page"));
		}
		return x.code;
	}

	/** Deletes every alarm of the camera named by the condition; "0" = cleared. */
	public String clearAlarmInfo(AlarmInfoCondition condition) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("data", GsonHelper.getGson().toJson(condition));
		return call("ClearAlarmInfo", props).code;
	}

	/** Marks the alarm of that guid handled; "0" = done. */
	public String dealAlarm(String alarmId) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("alarmid", alarmId == null ? "" : alarmId);
		return call("DealAlarm", props).code;
	}

	/**
	 * The user's alarm setting of the camera, over the defaults of a new binding
	 * (AlarmSetting.INIT_ADD, face alert off) where the server has none; null when the call fails.
	 */
	public AlarmSetting queryAlarmSetting(String camerain) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("camerain", camerain);
		XMLResult x = call("QueryAlarmSetting", props);
		if (!"0".equals(x.code)) {
			return null;
		}
		// The defaults are set first and loadJSON then overlays them, so any setting missing from
		// the server's data keeps its default. An empty data value returns the defaults alone,
		// with the camera set.
		AlarmSetting setting = new AlarmSetting(AlarmSetting.INIT_ADD);
		setting.setCameraIN(camerain);
		setting.setFaceImageAlert(false);
		String data = x.value("data");
		if (!TextUtils.isEmpty(data)) {
			setting.loadJSON(data);
		}
		return setting;
	}

	/** Saves the fields set in the alarm setting (sent as JSON) over the stored ones; "0" = saved. */
	public String modifyAlarmSetting(AlarmSetting alarmSetting) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("data", GsonHelper.getGson().toJson(alarmSetting));
		return call("ModifyAlarmSetting", props).code;
	}

	/** Registers the phone's push channel (sent as JSON) for the account; "0" = recorded. */
	public String pushBind(ClientPush clientPush) {
		HashMap<String, Object> props = withSession(HomecaApplication.instance.getCurrentUser());
		props.put("data", GsonHelper.getGson().toJson(clientPush));
		return call("PushBind", props).code;
	}

	/** The newest app version, or null when the call fails. */
	public Version getVersionInfo() {
		HashMap<String, Object> props = new HashMap<String, Object>();
		// Sent without session properties, so this works before login.
		props.put("versioncode", DatabaseHelper.versionCode);
		XMLResult x = call("GetVersionInfo", props);
		if (!"1".equals(x.code)) {
			return null;
		}
		Version version = new Version();
		version.setVersionNo(x.value("versionno"));
		version.setUrl(x.value("url"));
		version.setFileName(x.value("filename"));
		version.setCritcalupdate(x.value("critcalupdate"));
		version.setVersionDesc(x.value("versiondesc"));
		version.setFilesize(x.value("filesize"));
		return version;
	}

	/** Reports the account to the device management (CDMS); 0 = done. */
	public int callCdmsWebService(String username) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("username", username == null ? "" : username);
		return code(call("CallCdms", props));
	}

	/**
	 * Update flags, one character each ('0' = no): 1st a newer app, 2nd the camera list changed;
	 * "" when the call fails.
	 */
	public String getUpdateInfo(User user) {
		HashMap<String, Object> props = withSession(user);
		props.put("versioncode", DatabaseHelper.versionCode);
		XMLResult x = call("GetUpdateInfo", props);
		// Flags are read only on "1"; callers test the characters, so for example "10" means a
		// newer app and an unchanged camera list.
		return "1".equals(x.code) ? x.value("flags") : "";
	}

	/** Uploads the phone's identifiers and model with an HTTP GET. */
	public void uploadInfoByhttp() {
		User user = HomecaApplication.instance.getCurrentUser();
		// Each value goes through enc, so null fields are sent as empty parameters and characters
		// such as spaces in the model are escaped.
		String url = UPLOAD_URL + "?username=" + enc(user.getUsername()) + "&imei=" + enc(user.getImei())
				+ "&imsi=" + enc(user.getImsi()) + "&wifimac=" + enc(user.getWifiMac())
				+ "&model=" + enc(Build.MODEL) + "&os=" + enc(Build.VERSION.RELEASE)
				+ "&version=" + enc(DatabaseHelper.versionName);
		// Any reply is ignored, and nothing tells the caller whether the upload arrived.
		WebServiceHelper.httpGet(url, null);
	}

	private static String enc(String s) {
		try {
			// UTF-8 is a charset every Java platform must support, so the empty-string fallback is
			// not expected to be taken.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
