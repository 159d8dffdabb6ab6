/*
 * Wraps each sign-in service action in one static method. The method puts its arguments into a
 * property map, call sends it through WebServiceHelper as a SOAP request, and Gson parses the JSON
 * reply into a ServiceResult2 of the type the method names. No state is kept between calls. Every
 * action's properties start from props, which always sends the device under "camerain" and the
 * account under "username", whatever the method's parameters are called or their order.
 */
package com.seldeno.homeca.common.module;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.seldeno.homeca.common.bean.SigninEmailPushItems;
import com.seldeno.homeca.common.bean.SigninPushItems;
import com.seldeno.homeca.common.bean.SigninPushItems2;
import com.seldeno.homeca.common.bean.SigninPushSet;
import com.seldeno.homeca.common.bean.SigninPushSet2;
import com.seldeno.homeca.common.bean.SigninUsers;
import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.common.util.WebServiceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Client of the sign-in (QDB) service: push rules, the device's users, push records, push and
 * e-mail push lists, and the links of a DKB device to cameras. One SOAP action per call, named as
 * the method, its arguments as properties (lists and beans as JSON); the reply is the JSON of a
 * ServiceResult2 ({"Code":0,"Msg":"","Data":...}), code 0 = success, -1 when the call failed.
 */
public class SigninHelper {
	/**
	 * Endpoint and namespace of every action; changing either one moves all calls.
	 */
	private static final String SERVER = "http://signin.service.example/SigninService.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";

	private static <T> ServiceResult2<T> call(String action, HashMap<String, Object> props, Type type) {
		String result = WebServiceHelper.callWebService(SERVER, NAMESPACE, action, props);
		ServiceResult2<T> sr = new ServiceResult2<T>();
		// Preset to -1, so an empty reply, or one Gson cannot parse, reaches the caller as a
		// failure with null data.
		sr.setCode(-1);
		if (!TextUtils.isEmpty(result)) {
			try {
				// A parsed reply replaces the preset object entirely, code included.
				sr = GsonHelper.getGson().fromJson(result, type);
			} catch (Exception e) {
				// The parse error is only logged, and the preset failure result is returned.
				e.printStackTrace();
			}
		}
		return sr;
	}

	/**
	 * Always takes the device first and the account second, so callers must pass them in that
	 * order, even where the public method lists username first.
	 */
	private static HashMap<String, Object> props(String camerain, String username) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("camerain", camerain);
		props.put("username", username);
		return props;
	}

	/** The cameras the DKB device camerain is linked to. */
	public static ServiceResult2<List<String>> getassociatebytrap(String username, String camerain) {
		// The parameters arrive as (username, camerain) but are handed to props as (camerain,
		// username). The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
		// List<String> for Data.
		return call("getassociatebytrap", props(camerain, username),
				new TypeToken<ServiceResult2<List<String>>>() {
				}.getType());
	}

	/** Links the DKB device devSn to exactly these cameras (none: clears its links). */
	public static ServiceResult2<String> settrapassociate(String username, String devSn, List<String> cameras) {
		// The DKB device number travels under the "camerain" property.
		HashMap<String, Object> props = props(devSn, username);
		// The cameras go as one JSON array string, such as ["C1","C2"], and an empty list goes as
		// "[]", which clears the links.
		props.put("data", GsonHelper.getGson().toJson(cameras));
		return call("settrapassociate", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	/**
	 * One page (from 1) of the device's sign-in records between from and to (yyyyMMddHHmmss).
	 * The data is never null: an empty list when there is nothing or the call failed.
	 */
	public static ServiceResult2<List<TrapInfo>> getpushrecord(String username, String camerain, String from,
			String to, int page, int limit) {
		HashMap<String, Object> props = props(camerain, username);
		props.put("from", from);
		props.put("to", to);
		// page and limit go as boxed Integers; for example, page 2 with limit 20 asks for the
		// second block of twenty records.
		props.put("page", page);
		props.put("limit", limit);
		ServiceResult2<List<TrapInfo>> sr = call("getpushrecord", props,
				new TypeToken<ServiceResult2<List<TrapInfo>>>() {
				}.getType());
		// Covers both a failed call and a reply without Data, so callers can iterate without a
		// null check.
		if (sr.getData() == null)
			sr.setData(new ArrayList<TrapInfo>());
		return sr;
	}

	/** The push rule of the device for the account: 1 on, 0 off. */
	public static ServiceResult2<Integer> getpushrule(String camerain, String username) {
		// Data is null when the call failed, so unboxing it without checking the code throws.
		return call("getpushrule", props(camerain, username), new TypeToken<ServiceResult2<Integer>>() {
		}.getType());
	}

	public static ServiceResult2<String> setpushrule(String camerain, String username, Boolean state) {
		HashMap<String, Object> props = props(camerain, username);
		// Sent as a Boolean property, so a null state goes into the map as it is.
		props.put("state", state);
		return call("setpushrule", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	/** The people registered on the device. */
	public static ServiceResult2<SigninUsers> getAllUserInfo(String camerain) {
		// Only the device is sent, with no account property.
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("camerain", camerain);
		return call("getAllUserInfo", props, new TypeToken<ServiceResult2<SigninUsers>>() {
		}.getType());
	}

	/** The account's push list of the device as one push time and its people. */
	public static ServiceResult2<SigninPushItems2> getTrapRecordPush2(String camerain, String username) {
		return call("getTrapRecordPush2", props(camerain, username),
				new TypeToken<ServiceResult2<SigninPushItems2>>() {
				}.getType());
	}

	/** Replaces the account's push list of the device: every person given, at one push time. */
	public static ServiceResult2<String> setTrapRecordPushV2(String camerain, String username, SigninPushSet2 set) {
		HashMap<String, Object> props = props(camerain, username);
		// The whole set is sent as one JSON object under "data".
		props.put("data", GsonHelper.getGson().toJson(set));
		return call("setTrapRecordPushV2", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	/** The account's push list of the device, grouped by push time. */
	public static ServiceResult2<SigninPushItems> getTrapRecordPush(String camerain, String username) {
		return call("getTrapRecordPush", props(camerain, username),
				new TypeToken<ServiceResult2<SigninPushItems>>() {
				}.getType());
	}

	/** Replaces the account's push list of the device: one person and time per set. */
	public static ServiceResult2<String> setTrapRecordPush(String camerain, String username, List<SigninPushSet> sets) {
		HashMap<String, Object> props = props(camerain, username);
		// The sets go as one JSON array under "data", and an empty list sends "[]".
		props.put("data", GsonHelper.getGson().toJson(sets));
		return call("setTrapRecordPush", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	/** The account's e-mail push list of the device. */
	public static ServiceResult2<SigninEmailPushItems> getTrapRecordEmailPush(String camerain, String username) {
		return call("getTrapRecordEmailPush", props(camerain, username),
				new TypeToken<ServiceResult2<SigninEmailPushItems>>() {
				}.getType());
	}

	/** Replaces the e-mail push list of the device for the account userid. */
	public static ServiceResult2<String> setTrapRecordEmailPush(String camerain, String userid,
			List<SigninEmailPushItem> items) {
		// userid is sent under the "username" property.
		HashMap<String, Object> props = props(camerain, userid);
		props.put("data", GsonHelper.getGson().toJson(items));
		return call("setTrapRecordEmailPush", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}
}
