/*
 * Changes one camera setting, chosen by dealType against the NewSetCameraActivity constants:
 * nickname, view password or share password. It uses the camera, new value and password from
 * params. The int result of the Command call goes to INFO; an exception becomes UNKNOWERROR and
 * being offline gives NET_NOT_CONNECT. The getters and setters expose the fields that each run
 * overwrites from params.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.ui.NewSetCameraActivity;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class ModifyCameraInfoTask extends GenericTask {
	private static final String TAG = "ModifyCameraInfoTask";
	
	private CameraInfo cameraInfo;
	private int dealType;
	private String shareAcc;
	private String pwd;
	
	public ModifyCameraInfoTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	public int getDealType() {
		return dealType;
	}

	public void setDealType(int dealType) {
		this.dealType = dealType;
	}

	public String getShareAcc() {
		return shareAcc;
	}

	public void setShareAcc(String shareAcc) {
		this.shareAcc = shareAcc;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
    protected Bundle _doInBackground(Map<String, Object> params) {

    	if(Util.isConnect(context)){
			cameraInfo=(CameraInfo)params.get("cameraInfo");
			// params must hold dealType. A missing entry throws NullPointerException on unboxing,
			// before the try block.
			dealType=(Integer)params.get("dealType");
			String newValue=(String)params.get("shareAcc");
			pwd = (String)params.get("pwd");
			
			// For account "acc1" and memo "m1", shareAcc becomes "acc1:m1". The commands below are
			// given newValue.
			if (dealType == NewSetCameraActivity.SET_NICK && !TextUtils.isEmpty(cameraInfo.getMemo()))  // 备注不为空时追加在账号后面
				shareAcc = newValue + ":" + cameraInfo.getMemo();
			else
				shareAcc = newValue;
			
	    	// Stays 0 when dealType matches none of the three constants or when the call throws.
	    	int iResult=0;
	    	Command c = new Command();
	    	
	    	try {
		    	if(dealType==NewSetCameraActivity.SET_NICK){
		    		// Each branch passes the current user, the password and the new value to the
		    		// matching Command method.
		    		iResult=c.modifyNickName(HomecaApplication.instance.getCurrentUser(), pwd, newValue, cameraInfo);
		    	} else if(dealType==NewSetCameraActivity.SET_PW){
		    		iResult=c.modifyViewPw(HomecaApplication.instance.getCurrentUser(), pwd, newValue, cameraInfo);
		    	} else if(dealType==NewSetCameraActivity.SET_SHAREPW){
		    		iResult=c.modifySharePw(HomecaApplication.instance.getCurrentUser(), pwd, newValue, cameraInfo);
		    	}
		    	taskResult.putInt("INFO", iResult);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
	    	}
	        
	        // INFO is written on every connected path. After an exception it holds 0 next to
	        // RESULT UNKNOWERROR.
	        taskResult.putInt("INFO", iResult);
    	}else{
    		taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
    	}
    	return taskResult;
    }
}
