/*
 * Finds nearby devices through BroadLinkHelper and can first run a smart-config step with the
 * given Wi-Fi name, password and gateway. The probe's code, message and device list go into
 * taskResult as RESULT, MSG and INFO. No network check or exception handling is done here, so any
 * failure from the helper leaves this method.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.module.BroadLinkHelper;
import com.seldeno.homeca.common.module.OperationResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * BroadlinkScanTask
 * 
 * 扫描博联设备
 * 
 */
public class BroadlinkScanTask extends GenericTask {

	private String gateway;
	
	private String wifiPassword;
	private String wifiName;
	private boolean smartSet = false;

	public BroadlinkScanTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {

		wifiName = (String) delegateParams.get("wifiName");
		wifiPassword = (String) delegateParams.get("wifiPassword");
		// Callers must supply "smartSet": unboxing a missing or null Boolean throws a
		// NullPointerException here.
		smartSet = (Boolean) delegateParams.get("smartSet");
		gateway = (String) delegateParams.get("gateway");
		
		// The two calls are sequential, so any smart-config step finishes before the probe list is
		// taken.
		if(smartSet){
			BroadLinkHelper.smartConfig(wifiName, wifiPassword, gateway);
		}
		OperationResult<List<BroadLinkEntity>> qr = BroadLinkHelper.probeList();
		
		taskResult.putSerializable("RESULT", qr.getCode());
		taskResult.putString("MSG", qr.getMsg());
		// The list from getData must be Serializable at runtime, or this cast throws a
		// ClassCastException.
		taskResult.putSerializable("INFO", (Serializable) qr.getData());
	
		return taskResult;
	}

}
