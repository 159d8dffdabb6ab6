/*
 * Wraps the BLNetwork JSON request-dispatch interface in static methods. Each call builds a JSON
 * object with api_id, command and parameters, and passes its text to requestDispatch. It then
 * reads the reply's integer code, where 0 means success, and often its msg. All entry points call
 * initBLNetwork first, so network_init runs before any other command. Device commands also go
 * through addDevice, which registers a device MAC once per session. The BLNetwork instance, the
 * inited flag and the broadlinks list of registered MACs are static state that every caller
 * shares; release resets the last two.
 */
package com.seldeno.homeca.common.module;

import android.util.Log;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BroadLinkHelper {

	private static final String TAG = "BroadLinkHelper";

	/**
	 * Sent as the license field of network_init; it is public and not final, so it can be set
	 * before the first init.
	 */
	public static String licenseValue = "YOUR_BROADLINK_LICENSE";
	private static final String api_id = "api_id";
	private static final String command = "command";
	private static BLNetwork blNetwork;
	/**
	 * Set only by a successful network_init and cleared by release; while false, every call sends
	 * network_init again.
	 */
	private static boolean inited;
	/**
	 * Comma-terminated list of MACs already sent with device_add, for example "A,B," after adding
	 * A and then B.
	 */
	private static String broadlinks = "";
	private static String CODE = "code";
	private static String MSG = "msg";

	/**
	 * Creates the BLNetwork instance once from the application object, then sends network_init
	 * with the license. A failed init leaves inited false, so the next call retries it.
	 */
	private static TaskResult initBLNetwork() {
		TaskResult result;

		if (inited) {
			result = TaskResult.OK;
		} else {
			if (blNetwork == null) {
				blNetwork = BLNetwork
						.getInstanceBLNetwork(HomecaApplication.instance);
			}

			JsonObject initJsonObjectIn = new JsonObject();
			JsonObject initJsonObjectOut = new JsonObject();
			initJsonObjectIn.addProperty(api_id, 1);
			initJsonObjectIn.addProperty(command, "network_init");
			initJsonObjectIn.addProperty("license", licenseValue);
			String json = initJsonObjectIn.toString();
			Log.d(TAG, "network_init");
			String initOut = blNetwork.requestDispatch(json);
			initJsonObjectOut = new JsonParser().parse(initOut)
					.getAsJsonObject();

			int code = initJsonObjectOut.get(CODE).getAsInt();
			initJsonObjectOut.get(MSG).getAsString();
			inited = (code == 0);
			result = inited ? TaskResult.OK : TaskResult.BROADLINKINITFAILED;
		}
		return result;
	}

	/**
	 * Sends easyconfig with SSID, password and gateway as dst. An init failure is returned without
	 * a message; otherwise the reply's msg is kept with OK or BROADLINKSMARTFAILED.
	 */
	public static OperationResult<String> smartConfig(String wifiName,
			String wifiPassword, String gateway) {
		TaskResult result = initBLNetwork();
		OperationResult<String> operationResult;

		if (result != TaskResult.OK) {
			operationResult = new OperationResult<String>(result);
		} else {
			JsonObject initJsonObjectIn = new JsonObject();
			JsonObject initJsonObjectOut = new JsonObject();
			initJsonObjectIn.addProperty(api_id, 10000);
			initJsonObjectIn.addProperty(command, "easyconfig");
			initJsonObjectIn.addProperty("ssid", wifiName);
			initJsonObjectIn.addProperty("password", wifiPassword);
			initJsonObjectIn.addProperty("dst", gateway);
			String json = initJsonObjectIn.toString();
			Log.d(TAG, "easyconfig");
			String initOut = blNetwork.requestDispatch(json);
			initJsonObjectOut = new JsonParser().parse(initOut)
					.getAsJsonObject();

			int code = initJsonObjectOut.get(CODE).getAsInt();
			String msg = initJsonObjectOut.get(MSG).getAsString();
			operationResult = new OperationResult<String>(
					code == 0 ? TaskResult.OK : TaskResult.BROADLINKSMARTFAILED, msg);
		}
		return operationResult;
	}

	/**
	 * Same flow as the three-argument form, but sends smart_config with no dst field.
	 */
	public static OperationResult<String> smartConfig(String wifiName,
			String wifiPassword) {
		TaskResult result = initBLNetwork();
		OperationResult<String> operationResult;

		if (result != TaskResult.OK) {
			operationResult = new OperationResult<String>(result);
		} else {
			JsonObject initJsonObjectIn = new JsonObject();
			JsonObject initJsonObjectOut = new JsonObject();
			initJsonObjectIn.addProperty(api_id, 10000);
			initJsonObjectIn.addProperty(command, "smart_config");
			initJsonObjectIn.addProperty("ssid", wifiName);
			initJsonObjectIn.addProperty("password", wifiPassword);
			String json = initJsonObjectIn.toString();
			Log.d(TAG, "smart_config");
			String initOut = blNetwork.requestDispatch(json);
			initJsonObjectOut = new JsonParser().parse(initOut)
					.getAsJsonObject();

			int code = initJsonObjectOut.get(CODE).getAsInt();
			String msg = initJsonObjectOut.get(MSG).getAsString();
			operationResult = new OperationResult<String>(
					code == 0 ? TaskResult.OK : TaskResult.BROADLINKSMARTFAILED, msg);
		}
		return operationResult;
	}

	/**
	 * Polls probe_list until the reply lists at least one device.
	 */
	public static OperationResult<List<BroadLinkEntity>> probeList() {
		TaskResult result = initBLNetwork();
		if (result != TaskResult.OK) {
			return new OperationResult<List<BroadLinkEntity>>(result);
		}

		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(api_id, 11);
		initJsonObjectIn.addProperty(command, "probe_list");
		String json = initJsonObjectIn.toString();
		Log.d(TAG, json);
		int code = -1;
		String msg = null;
		JsonArray listJsonArray = new JsonArray();

		// 最多探测20次，直到发现设备
		for (int i = 0; i < 20; i++) {
			String initOut = blNetwork.requestDispatch(json);
			Log.d(TAG, initOut);
			initJsonObjectOut = new JsonParser().parse(initOut)
					.getAsJsonObject();

			code = initJsonObjectOut.get(CODE).getAsInt();
			msg = initJsonObjectOut.get(MSG).getAsString();
			if (code != 0 /* 失败 */) {
				return new OperationResult<List<BroadLinkEntity>>(
						TaskResult.QUERYINFOFAILED, msg);
			}
			listJsonArray = initJsonObjectOut.get("list").getAsJsonArray();
			if (listJsonArray.size() > 0) {
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// an interrupt (the task cancelled) ends the polling and stays set for the caller
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
		}
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<BroadLinkEntity>>() {
		}.getType();
		// Gson maps each element of the array to a BroadLinkEntity by field name.
		List<BroadLinkEntity> deviceArrayList = gson.fromJson(listJsonArray,
				listType);
		return new OperationResult<List<BroadLinkEntity>>(TaskResult.OK, msg,
				deviceArrayList);
	}

	/**
	 * Registers a device with device_add, unless its MAC already appears in broadlinks. The check
	 * is a substring test on the comma-joined string.
	 */
	private static TaskResult addDevice(BroadLinkEntity broadLinkEntity) {
		TaskResult result = initBLNetwork();
		if (result != TaskResult.OK) {
			return result;
		} else {
			if (broadlinks.contains(broadLinkEntity.getMac())) {
				result = TaskResult.OK;
			} else {
				JsonObject addDeviceJsonObjectIn = new JsonObject();
				JsonObject addDeviceJsonObjectOut = new JsonObject();
				addDeviceJsonObjectIn.addProperty(api_id, 12);
				addDeviceJsonObjectIn.addProperty(command, "device_add");
				addDeviceJsonObjectIn.addProperty("mac",
						broadLinkEntity.getMac());
				addDeviceJsonObjectIn.addProperty("type",
						broadLinkEntity.getType());
				addDeviceJsonObjectIn.addProperty("name",
						broadLinkEntity.getName());
				addDeviceJsonObjectIn.addProperty("lock",
						broadLinkEntity.getLock());
				addDeviceJsonObjectIn.addProperty("password",
						broadLinkEntity.getPassword());
				addDeviceJsonObjectIn.addProperty("id", broadLinkEntity.getId());
				addDeviceJsonObjectIn.addProperty("subdevice",
						broadLinkEntity.getSubdevice());
				addDeviceJsonObjectIn.addProperty("key",
						broadLinkEntity.getKey());
				String json = addDeviceJsonObjectIn.toString();
				Log.d(TAG, "device_add");
				String outString = blNetwork.requestDispatch(json);
				Log.d(TAG, "addDevice:" + outString);

				addDeviceJsonObjectOut = new JsonParser().parse(outString)
						.getAsJsonObject();
				int code = addDeviceJsonObjectOut.get(CODE).getAsInt();
				if (code == 0) {
					// The MAC is recorded only on code 0, so a failed add is tried again on the
					// next command for that device.
					broadlinks += broadLinkEntity.getMac() + ",";
					try {
						// Waits one second after a successful add before the caller sends its
						// device command. An interrupt here is printed and the method goes on.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					result = TaskResult.OK;
				} else {
					result = TaskResult.ADDDEVICEERROR;
				}
			}
		}
		return result;
	}

	/**
	 * Returns -10000 when init or registration fails; otherwise it returns the raw code of the
	 * sp2_control reply.
	 */
	public static int sp2Control(BroadLinkEntity broadLinkEntity) {
		int code = -10000;
		TaskResult result = addDevice(broadLinkEntity);
		if (result != TaskResult.OK) {
			return code;
		}
		JsonObject addDeviceJsonObjectIn = new JsonObject();
		JsonObject addDeviceJsonObjectOut = new JsonObject();

		addDeviceJsonObjectIn.addProperty(api_id, 72);
		addDeviceJsonObjectIn.addProperty(command, "sp2_control");
		addDeviceJsonObjectIn.addProperty("mac", broadLinkEntity.getMac());
		addDeviceJsonObjectIn.addProperty("status", broadLinkEntity.getStatus());
		String json = addDeviceJsonObjectIn.toString();
		Log.d(TAG, json);
		String outString = blNetwork.requestDispatch(json);
		Log.d(TAG, outString);

		addDeviceJsonObjectOut = new JsonParser().parse(outString)
				.getAsJsonObject();
		code = addDeviceJsonObjectOut.get(CODE).getAsInt();
		return code;
	}

	/**
	 * Returns the status field of a successful sp2_refresh reply. It returns 0 when registration
	 * or the refresh fails.
	 */
	public static int sp2Refresh(BroadLinkEntity broadLinkEntity) {
		int status = 0;
		TaskResult result = addDevice(broadLinkEntity);
		if (result == TaskResult.OK) {
			JsonObject addDeviceJsonObjectIn = new JsonObject();
			JsonObject addDeviceJsonObjectOut = new JsonObject();
			addDeviceJsonObjectIn.addProperty(api_id, 71);
			addDeviceJsonObjectIn.addProperty(command, "sp2_refresh");
			addDeviceJsonObjectIn.addProperty("mac", broadLinkEntity.getMac());
			String json = addDeviceJsonObjectIn.toString();
			Log.d(TAG, json);
			String outString = blNetwork.requestDispatch(json);
			Log.d(TAG, outString);

			addDeviceJsonObjectOut = new JsonParser().parse(outString)
					.getAsJsonObject();
			int code = addDeviceJsonObjectOut.get(CODE).getAsInt();
			if (code == 0) {
				status = addDeviceJsonObjectOut.get("status").getAsInt();
			}
		}
		return status;
	}

	/**
	 * Sends rm2_refresh for a registered device; the reply code is parsed but not returned to the
	 * caller.
	 */
	public static void rm2Refresh(BroadLinkEntity broadLinkEntity) {
		TaskResult result = addDevice(broadLinkEntity);
		if (result == TaskResult.OK) {
			JsonObject addDeviceJsonObjectIn = new JsonObject();
			JsonObject addDeviceJsonObjectOut = new JsonObject();
			addDeviceJsonObjectIn.addProperty(api_id, 131);
			addDeviceJsonObjectIn.addProperty(command, "rm2_refresh");
			addDeviceJsonObjectIn.addProperty("mac", broadLinkEntity.getMac());
			String json = addDeviceJsonObjectIn.toString();
			Log.d(TAG, json);
			String outString = blNetwork.requestDispatch(json);
			Log.d(TAG, outString);

			addDeviceJsonObjectOut = new JsonParser().parse(outString)
					.getAsJsonObject();
			addDeviceJsonObjectOut.get(CODE).getAsInt();
		}

	}

	/**
	 * Though an instance method, it resets static state, so later calls send network_init again
	 * and re-add each device. The BLNetwork instance is kept.
	 */
	public void release() {
		inited = false;
		broadlinks = "";
	}

}
