/*
 * Requests a cloud-service SMS code for the userid param through TianyiCloudService and reports
 * its RESULT code and MSG text. When offline only NET_NOT_CONNECT is written.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.tianyicloud.TianyiCloudService;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

public class OpenCloudSmsTask extends GenericTask {
	private static final String TAG = "OpenCloudSmsTask";
	
	private String userid;
	public OpenCloudSmsTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {

    	if(Util.isConnect(context)){
    		userid=(String)params.get("userid");
	    	// A new service instance is made on each run. getSmsCode has no surrounding catch, so
	    	// its exceptions leave this method.
	    	TianyiCloudService tcs = new TianyiCloudService();
	    	ServiceResult sr = tcs.getSmsCode(userid);
	    	taskResult.putSerializable("RESULT", sr.getResultCode());
	        taskResult.putString("MSG", sr.getMsg());
    	}else{
    		taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
    	}
    	return taskResult;
    }
}
