/*
 * Changes the account password through Command.modifyPw with the newPassword param. A return of
 * "1" counts as success and leaves RESULT unset. Any other return, null, or an exception sets
 * UNKNOWERROR.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.Util;

import java.util.Map;

public class ModifyPasswordTask extends GenericTask {
	private static final String TAG = "ModifyPasswordTask";
	
	private String newPassword;
	
	public ModifyPasswordTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {

    	if(Util.isConnect(context)){
			newPassword=(String)params.get("newPassword");
	    	
	    	Command c = new Command();
	    	try {
		        String sResult = c.modifyPw(newPassword);
		        // Only the exact string "1" succeeds. For example, "0" or null sets UNKNOWERROR,
		        // and a successful run writes nothing to taskResult.
		        if (sResult == null || !"1".equals(sResult)) {
	            	taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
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
