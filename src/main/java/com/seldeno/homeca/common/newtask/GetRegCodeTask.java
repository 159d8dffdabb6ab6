/*
 * Requests a registration code for the GetRegCode bean passed under the params key getRegCode. It
 * reports the service's result code as RESULT and its message text as MSG. Connectivity is checked
 * first, and an exception from the call is logged and reported as UNKNOWERROR.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class GetRegCodeTask extends GenericTask {
	private static final String TAG = "GetRegCodeTask";
	
	/**
	 * Filled from params on each connected run, before the service call.
	 */
	private GetRegCode getRegCode;
	
	public GetRegCodeTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {

    	if(Util.isConnect(context)){
    		getRegCode=(GetRegCode)params.get("getRegCode");
	    	try {
	    		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
	            ServiceResult result = agentWebService.getRegCode(context,getRegCode);
	            
	            // RESULT and MSG are written whatever the code is. If the call throws, MSG stays
	            // unset and RESULT is UNKNOWERROR.
	            taskResult.putSerializable("RESULT", result.getResultCode());
	            taskResult.putString("MSG", result.getMsg());
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
	    	} 
    	}else{
    		taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
    	}
    	return taskResult;
    }
}
