/*
 * Requests a reset code for the phone number passed under the params key cellPhone. It reports the
 * service's result code as RESULT and its message as MSG. Being offline gives NET_NOT_CONNECT, and
 * an exception from the call gives UNKNOWERROR.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class GetResetCodeTask extends GenericTask {
	private static final String TAG = "GetResetCodeTask";
	
	/**
	 * Read from params on each connected run and passed straight to getResetCode.
	 */
	private String cellPhone;
	
	public GetResetCodeTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {

    	if(Util.isConnect(context)){
    		cellPhone=(String)params.get("cellPhone");
	    	try {
	    		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
	            ServiceResult result = agentWebService.getResetCode(context,cellPhone);
	            
	            // Both keys are written for every code. After an exception only RESULT is set.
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
