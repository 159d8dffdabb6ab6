/*
 * Fetches the CRM product list through the bind-device service in the background and reports it in
 * taskResult. RESULT holds the service code, and INFO holds the returned data only when the code
 * is OK. An exception becomes UNKNOWERROR, and no connection gives NET_NOT_CONNECT.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.io.Serializable;
import java.util.Map;

public class GetCrmListTask extends GenericTask {
	private static final String TAG = "GetCrmListTask";
	
	public GetCrmListTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {

    	if(Util.isConnect(context)){
	    	try {
	    		IBindDevice bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
	            ServiceResult result = bindDevice.getCrmList();
	            
	            taskResult.putSerializable("RESULT", result.getResultCode());
	            if(result.getResultCode() == TaskResult.OK) {
	            	// The data is cast to Serializable to fit the bundle. Data that is not
	            	// Serializable throws ClassCastException, which the catch below reports as
	            	// UNKNOWERROR.
	            	taskResult.putSerializable("INFO", (Serializable) result.getReturnData());
	            }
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
