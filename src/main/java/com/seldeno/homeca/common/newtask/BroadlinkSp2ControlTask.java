package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.module.BroadLinkHelper;

import java.util.Map;

/**
 * BroadlinkSp2ControlTask
 * 
 * 控制博联SP2并刷新其状态
 * 
 */
public class BroadlinkSp2ControlTask extends GenericTask {

	BroadLinkEntity broadLinkEntity;

	/**
	 * Returns the same entity whose status the background run updated in place.
	 */
	public BroadLinkEntity getBroadLinkEntity() {
		return broadLinkEntity;
	}

	public BroadlinkSp2ControlTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		broadLinkEntity = (BroadLinkEntity) delegateParams.get("broadLinkEntity");
		// A control return of -7 yields BL_LANVERIFY and -10000 (no init) BROADLINKINITFAILED,
		// both skipping the refresh. Any other value refreshes the status into the entity.
		int code = BroadLinkHelper.sp2Control(broadLinkEntity);
		if(code == -7){
			taskResult.putSerializable("RESULT", TaskResult.BL_LANVERIFY);
		}else if(code == -10000){
			taskResult.putSerializable("RESULT", TaskResult.BROADLINKINITFAILED);
		}else{
			broadLinkEntity.setStatus(BroadLinkHelper.sp2Refresh(broadLinkEntity));
		}
		return taskResult;
	}

}
