/*
 * Fetches one page of orders with BusinessService.searchOrders on a pool thread. On code 0 it
 * publishes the rows and page count into HomecaApplication, where the order screen reads them. The
 * bundle carries only the code.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.services.BusinessService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

/**
 * Searches the business user's orders dated "starttime" to "stoptime" (yyyy-MM-dd or null),
 * page "pageIndex" (from 1); INFO is the service's code. On "0" the rows go to the application's
 * order list and the page count to getBi().
 */
public class SearchOrderTask extends GenericTask {

	public SearchOrderTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			String start = (String) params.get("starttime");
			String stop = (String) params.get("stoptime");
			// A missing "pageIndex" throws NullPointerException on unboxing, outside the try;
			// GenericTask.doInBackground turns it into UNKNOWERROR.
			int page = (Integer) params.get("pageIndex");
			try {
				ServiceResult2<BusinessService.Page<OrderInfo>> sr = BusinessService.searchOrders(start, stop, page);
				taskResult.putString("INFO", String.valueOf(sr.getCode()));
				// Any other code leaves the previous page and page count in place.
				if (sr.getCode() == 0) {
					// The page count is kept as text, for example 3 becomes "3";
					// SearchTranceOrderTask writes the same field, so the last search to finish
					// wins.
					HomecaApplication.instance.getBi().setPageCount(String.valueOf(sr.getData().PageCount));
					// The new rows replace the application's order list rather than being added to
					// it.
					HomecaApplication.instance.setOrderInfoList(sr.getData().Rows);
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
