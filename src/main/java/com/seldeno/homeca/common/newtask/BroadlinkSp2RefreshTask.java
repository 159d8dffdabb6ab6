/*
 * Reads an SP2 entity from the parameters and writes its refreshed status back into that same
 * object. No RESULT is stored, so callers read the new status through getBroadLinkEntity.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.module.BroadLinkHelper;

import java.util.Map;

/**
 * BroadlinkSp2RefreshTask
 * 
 * 刷新博联SP2状态
 * 
 */
public class BroadlinkSp2RefreshTask extends GenericTask {

	/**
	 * Kept as a field so the caller can fetch the updated entity through the getter after the task
	 * has run.
	 */
	BroadLinkEntity broadLinkEntity;

	public BroadLinkEntity getBroadLinkEntity() {
		return broadLinkEntity;
	}

	public BroadlinkSp2RefreshTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		broadLinkEntity = (BroadLinkEntity) delegateParams.get("broadLinkEntity");
		
		// The status is written into the caller's own object; a missing "broadLinkEntity" key
		// makes this line throw.
		broadLinkEntity.setStatus(BroadLinkHelper.sp2Refresh(broadLinkEntity));
		return taskResult;
	}

}
