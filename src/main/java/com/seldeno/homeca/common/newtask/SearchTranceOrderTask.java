/*
 * Fetches one page of follow-up orders with BusinessService.searchTraceOrders on a pool thread. On
 * code 0 the rows and page count are published into HomecaApplication, and the bundle carries only
 * the code.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

/**
 * Searches the business user's follow-up orders as SearchOrderTask does; on "0" the rows go to
 * the application's follow-up order list and the page count to getBi().
 */
public class SearchTranceOrderTask extends GenericTask {

	public SearchTranceOrderTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			String start = (String) params.get("starttime");
			String stop = (String) params.get("stoptime");
			// Unboxing a missing "pageIndex" throws outside the try, and GenericTask reports it as
			// UNKNOWERROR.
			int page = (Integer) params.get("pageIndex");
			try {
				ServiceResult2<BusinessService.Page<TraceOrderInfo>> sr = BusinessService.searchTraceOrders(start, stop, page);
				taskResult.putString("INFO", String.valueOf(sr.getCode()));
				// On any other code the stored list and page count keep their earlier values.
				if (sr.getCode() == 0) {
					// This shares the page-count field with SearchOrderTask, so running both
					// searches at once leaves whichever finished last.
					HomecaApplication.instance.getBi().setPageCount(String.valueOf(sr.getData().PageCount));
					// The rows replace the follow-up order list; no earlier page is kept.
					HomecaApplication.instance.setTraceOrderInfolist(sr.getData().Rows);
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
