/*
 * Serializes the CheckInInfo with the shared Gson, sends it through WebServiceHelper, then reads
 * the reply text into a ServiceResult2 of String whose code alone decides the boolean.
 */
package com.seldeno.homeca.common.services;

import com.seldeno.homeca.common.bean.CheckInInfo;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.common.util.WebServiceHelper;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Posts a check-in (camera, picture link, place, user) to the check-in service: SOAP action
 * "CheckIn" with the CheckInInfo as JSON in "data", reply JSON {Code, Msg, Data: the record id}.
 */
public class CheckinService {
	private static final String SERVER = "http://checkin.service.example/CheckinService.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";

	/** True when the service stored the check-in. */
	public static boolean checkIn(CheckInInfo info) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("data", GsonHelper.getGson().toJson(info));
		String text = WebServiceHelper.callWebService(SERVER, NAMESPACE, "CheckIn", props);
		// A null reply counts as not stored.
		if (text == null) {
			return false;
		}
		try {
			ServiceResult2<String> sr = GsonHelper.getGson().fromJson(text,
					new TypeToken<ServiceResult2<String>>() {
					}.getType());
			// Only code 0 is success. A reply that parses to null gives false, and so does text
			// that is not JSON, after its stack trace is printed.
			return sr != null && sr.getCode() == 0;
		} catch (JsonParseException e) {
			e.printStackTrace();
			return false;
		}
	}
}
