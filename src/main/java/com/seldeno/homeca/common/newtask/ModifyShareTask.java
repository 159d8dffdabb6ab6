/*
 * Adds or removes a share account on a camera, chosen by dealType against
 * ShareListActivity.NEW_SHARE or DEL_SHARE. It passes the current user, pwd, shareAcc and camera
 * from params to Command, and puts the int result in INFO. When connected no RESULT is written.
 * The getters and setters expose fields that each run overwrites.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.ui.ShareListActivity;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Map;

public class ModifyShareTask extends GenericTask {
	private static final String TAG = "ModifyShareTask";
	
	private CameraInfo cameraInfo;
	private int dealType;
	private String shareAcc;
	private String pwd;
	
	public ModifyShareTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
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
			// params must hold dealType; a missing entry throws on unboxing.
			dealType=(Integer)params.get("dealType");
			shareAcc=(String)params.get("shareAcc");
			pwd = (String)params.get("pwd");
	    	
	    	// Stays 0 when dealType is neither NEW_SHARE nor DEL_SHARE.
	    	int iResult=0;
	    	Command c = new Command();
	    	
	    	// The Command calls are not wrapped in a try here, so their exceptions leave
	    	// _doInBackground instead of becoming UNKNOWERROR.
	    	if(dealType==ShareListActivity.NEW_SHARE){
	    		iResult=c.addShare(HomecaApplication.instance.getCurrentUser(), pwd, shareAcc, cameraInfo);
	    	} else if(dealType==ShareListActivity.DEL_SHARE){
	    		iResult=c.delShare(HomecaApplication.instance.getCurrentUser(), pwd, shareAcc, cameraInfo);
	    	}
	        
	        taskResult.putInt("INFO", iResult);
    	}else{
    		taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
    	}
    	return taskResult;
    }
}
