/*
 * Sends one Command.clearAlarmInfo request on a pool thread and stores the returned string as INFO
 * unchanged. RESULT records only a missing network or a thrown exception.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmInfoCondition;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

/**
 * Deletes all alarms of the camera the condition names; INFO is the server's code, "0" = cleared.
 */
public class ClearAlarmInfoTask extends GenericTask {

	public ClearAlarmInfoTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			// The condition is passed on as is; a missing key gives null, and this task does not
			// check for it.
			AlarmInfoCondition condition = (AlarmInfoCondition) params.get("AlarmInfoCondition");
			try {
				// A non-"0" code still leaves RESULT at OK, unlike DealAlarmTask, so callers must
				// compare INFO themselves.
				taskResult.putString("INFO", new Command().clearAlarmInfo(condition));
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
