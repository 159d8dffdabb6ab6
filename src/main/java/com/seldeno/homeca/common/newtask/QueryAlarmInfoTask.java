/*
 * Calls Command.queryAlarmInfo on a pool thread with a condition and an AlarmInfos object supplied
 * by the caller. The data lands in that object, not in the bundle; INFO carries only the returned
 * code.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmInfoCondition;
import com.seldeno.homeca.common.bean.AlarmInfos;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Fetches the page of alarms the condition names into the AlarmInfos cache; INFO is the server's
 * code, "0" = the page is in the cache.
 */
public class QueryAlarmInfoTask extends GenericTask {

	public QueryAlarmInfoTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			AlarmInfoCondition condition = (AlarmInfoCondition) params.get("AlarmInfoCondition");
			// The caller owns this instance. It is written on the worker thread and should be read
			// only after onPostExecute, and only when INFO is "0".
			AlarmInfos alarmInfos = (AlarmInfos) params.get("AlarmInfos");
			try {
				taskResult.putString("INFO", new Command().queryAlarmInfo(condition, alarmInfos));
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
