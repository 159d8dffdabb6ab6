/*
 * Builds the three SOAP properties, calls the service through WebServiceHelper and maps the
 * Gson-read reply into a ServiceResult for the task layer.
 */
package com.seldeno.homeca.common.services;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.DateUtil;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.common.util.WebServiceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Client of the DKB people-counter statistics service. SOAP action "CustomerStatistics" with
 * camerain, day (yyyy-MM-dd) and type; the reply is the JSON of a ServiceResult2 whose data is the
 * list of CustomerStatistics. Types: 1 = per hour of the day ("HH:mm"), 2 = per day of the day's
 * week from Monday to the day, 3 = per day of the day's month from the 1st to the day ("MM-dd").
 */
public class DkbService {
	private static final String SERVER = "http://dkb.service.example/DkbService.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String ACTION = "CustomerStatistics";

	/** returnData is a List&lt;CustomerStatistics&gt; (never null) when the result code is OK. */
	public static ServiceResult customerStatistics(Date day, String camerain, int type) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("camerain", camerain);
		// DateUtil.DATE gives the yyyy-MM-dd form the service expects; the time of day is dropped.
		props.put("day", DateUtil.toSimpleDateFormat(day, DateUtil.DATE));
		props.put("type", type);
		String result = WebServiceHelper.callWebService(SERVER, NAMESPACE, ACTION, props);
		ServiceResult sr = new ServiceResult();
		// UNKNOWERROR stays when the reply is empty or null, or when reading it throws. That keeps
		// those cases apart from FAILED, which means the service answered with a non-zero code.
		sr.setResultCode(TaskResult.UNKNOWERROR);
		if (!TextUtils.isEmpty(result)) {
			try {
				ServiceResult2<List<CustomerStatistics>> sr2 = GsonHelper.getGson().fromJson(result,
						new TypeToken<ServiceResult2<List<CustomerStatistics>>>() {
						}.getType());
				// The message is copied whatever the code is, so a FAILED result still carries the
				// server's explanation.
				sr.setMsg(sr2.getMsg());
				if (sr2.getCode() == 0) {
					sr.setResultCode(TaskResult.OK);
					// A success with no data gets an empty list, so callers can iterate without a
					// null check.
					sr.setReturnData(sr2.getData() == null ? new ArrayList<CustomerStatistics>() : sr2.getData());
				} else {
					sr.setResultCode(TaskResult.FAILED);
				}
			} catch (Exception e) {
				// Any exception, a parse error included, is only printed, and the result keeps
				// UNKNOWERROR.
				e.printStackTrace();
			}
		}
		return sr;
	}
}
