/*
 * Asks DkbService for statistics dated at the moment the task runs, then copies the service's own
 * result code and message into the bundle. The list is stored only when that code is OK, so on any
 * other code INFO is absent.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.services.DkbService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Today's people-counter statistics of a DKB device. Params "type" (Integer, as
 * DkbService.customerStatistics) and optional "camerain"; on OK, "INFO" is the
 * ArrayList&lt;CustomerStatistics&gt;.
 */
public class CustomerStatisticsTask extends GenericTask {

	public CustomerStatisticsTask(Context context, TaskManager taskManager, TaskListener taskListener,
			Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (Util.isConnect(context)) {
			try {
				// Unboxing a missing "type" throws NullPointerException inside the try, which
				// becomes UNKNOWERROR.
				int type = (Integer) delegateParams.get("type");
				String camerain = (String) delegateParams.get("camerain");
				// new Date() reads the device clock on the worker thread, so "today" is the
				// device's day, not the server's.
				ServiceResult sr = DkbService.customerStatistics(new Date(), camerain, type);
				// RESULT is replaced by the service's code, so a refusal from the service reaches
				// the listener as that code rather than OK.
				taskResult.putSerializable("RESULT", sr.getResultCode());
				taskResult.putString("MSG", sr.getMsg());
				if (sr.getResultCode() == TaskResult.OK) {
					// Copying into an ArrayList gives putSerializable a Serializable value
					// whatever List type the service returned.
					taskResult.putSerializable("INFO",
							new ArrayList<CustomerStatistics>((List<CustomerStatistics>) sr.getReturnData()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
