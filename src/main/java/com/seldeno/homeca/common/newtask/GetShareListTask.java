/*
 * Fetches the share list of one camera, named by the params key cameraIn, through a Command and
 * stores it under SHARELIST. When connected no RESULT is written; offline only NET_NOT_CONNECT is
 * set.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.Util;

import java.io.Serializable;
import java.util.Map;

public class GetShareListTask extends GenericTask {
	private static final String TAG = "GetShareListTask";
    /**
     * Bundle key under which the share list is returned.
     */
    public static final String SHARELIST = "SHARELIST";
    
    private String cameraIn;
	
	public GetShareListTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {
    	if(Util.isConnect(context)){
			cameraIn = (String)params.get("cameraIn");
	    	
	    	Command c = new Command();
	        // The result is cast to Serializable for the bundle. A null list is stored as null.
	        taskResult.putSerializable(SHARELIST, (Serializable)c.getShareList(cameraIn));
    	}else{
    		taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
    	}
    	return taskResult;
    }
}
