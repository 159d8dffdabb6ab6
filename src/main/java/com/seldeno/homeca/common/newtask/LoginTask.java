/*
 * Logs in with one of five Command login variants, chosen by the loginType string, and puts the
 * returned code under INFO. The current user is read after the call. If that user has both an
 * agent id and a session id, the agent's logo and ad images are downloaded when they are not
 * already cached, and HomecaService is started whenever a session id exists. RESULT is set only
 * when offline or for one specific login code.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.ui.HomecaService;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.RegexHelper;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class LoginTask extends GenericTask {
	private static final String TAG = "LoginTask";
	
	/**
	 * Login arguments read from params. Types 0, 3 and 20 use both; types 1 and 2 use only param1.
	 */
	private String param1;
	private String param2;
	private String loginType;
	
	public LoginTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {

    	// INFO holds the result code of the chosen login call. A loginType other than 0, 1, 2, 3 or
    	// 20 leaves it null.
    	if(Util.isConnect(context)){
			param1=(String)params.get("param1");
			param2=(String)params.get("param2");
			loginType=(String)params.get("loginType");
	    	
	    	String loginCode = null;
	    	Command c = new Command();
	        if("0".equals(loginType)) {
	        	loginCode = c.login0(param1, param2);
	        }else if("1".equals(loginType)) {
	        	loginCode = c.login1(param1);
	        } else if("2".equals(loginType)) {
	        	loginCode = c.login2(param1);
	        } else if("3".equals(loginType)) {
	        	// 手机号登录时加前缀 "K"
	        	if (RegexHelper.matches(param1, "(\\+\\d+)?1\\d{10}$"))
	        		loginCode = c.login3("K" + param1, param2);
	        	else
	        		loginCode = c.login3(param1, param2);
	        } else if("20".equals(loginType)) {
	        	loginCode = c.login20(param1, param2);
	        }
	        
	        taskResult.putString("INFO", loginCode);
	        
	        // The current user is read after the login call, so the checks below see the state
	        // after login.
	        User user = HomecaApplication.instance.getCurrentUser();
			if(!(TextUtils.isEmpty(user.getAgentid())) && !(TextUtils.isEmpty(user.getSessionid()))){
				// For agent id A1 the files are A1_ADR_M_0.png and A1_ADR_Ad.png. Each one is
				// downloaded into LOGOPATH only if that path does not exist yet.
				String logoName=user.getAgentid()+"_ADR_M_0.png";
				if(!FileUtils.isFileExist(FileUtils.LOGOPATH+logoName))
					FileUtils.downFile(FileUtils.LOGOPATH, "http://icons.example/Download/Icon/"+logoName, logoName);
				String adName=user.getAgentid()+"_ADR_Ad.png";
				if(!FileUtils.isFileExist(FileUtils.LOGOPATH+adName))
					FileUtils.downFile(FileUtils.LOGOPATH, "http://icons.example/Download/Icon/"+adName, adName);
			}
	        
	        // Only this code is reported as NET_NOT_CONNECT. Every other value leaves RESULT
	        // unset here.
	        if("8000".equals(loginCode)){
	        	taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
	        }
	    	// The background service is started whenever a session id exists, whatever code was
	    	// returned.
	    	if(!TextUtils.isEmpty(user.getSessionid())) {
	    		Intent sintent = new Intent();
	        	sintent.setClass(HomecaApplication.instance, HomecaService.class);
	        	HomecaApplication.instance.startService(sintent);
	    	}
    	}else{
    		taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
    	}
    	return taskResult;
    }
}
