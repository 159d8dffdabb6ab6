/*
 * Loads the camera list for one CameraType in the background and stores it on the application. It
 * then refreshes each camera's online status and cloud storage state, and sends broadcasts as it
 * goes. The nested subclasses' constructors fix the type; the base constructor leaves mCameraType
 * null. For PERSONAL lists it may first check CRM binding limits, then fetches the user's cloud
 * records once, and the per-camera loop matches cameras against them by UID. Outcomes go into the
 * inherited taskResult bundle under RESULT, INFO and PERCENT.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CameraInfo.CameraType;
import com.seldeno.homeca.common.bean.CameraInfo.CloudState;
import com.seldeno.homeca.common.bean.CloudCamera;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.CameraFun;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.common.services.ICloudStorage;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.tianyicloud.TianyiCloudService;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GetCameraListTask extends GenericTask {
	private static final String TAG = "GetCameraListTask";
	
	/**
	 * Camera type passed to the list call and to both broadcasts. Only the subclass constructors
	 * assign it, after super returns.
	 */
	protected CameraType mCameraType;
	
	public GetCameraListTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
		super(context, taskManager, taskListener, params);
	}    

    @Override
    protected Bundle _doInBackground(Map<String, Object> params) {
    	
    	// With no connection nothing is fetched and RESULT is NET_NOT_CONNECT.
    	if(Util.isConnect(context)) {
	    	User user = HomecaApplication.instance.getCurrentUser();
	    	ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService().getCameraList(user, mCameraType);
	    	
	        // A non-OK code from the list call is copied into RESULT, and the method returns with
	        // no broadcasts and no status work.
	        if(result.getResultCode() != TaskResult.OK)
	        	taskResult.putSerializable("RESULT", result.getResultCode());
	        else {
	        	@SuppressWarnings("unchecked")
	        	List<CameraInfo> cameraList = (List<CameraInfo>)result.getReturnData();
	        	// The list is stored on the application before the per-camera status updates below
	        	// run.
	        	HomecaApplication.instance.setCameraInfoList(cameraList, mCameraType);
	        
	        	// Stays null unless a PERSONAL per-user cloud query succeeds. While it is null,
	        	// every camera gets INACTIVE if it supports cloud, or UNSURPPORT if it does not.
	        	List<CloudCamera> cclist = null;
	        	ICloudStorage iStorage = new TianyiCloudService();

	        	// Only personal lists run the CRM check and the per-user cloud query; agent and
	        	// demo lists skip both.
	        	if(mCameraType == CameraType.PERSONAL) {
	        		if (user.getAgentid().equals("5000")) {  // 需要检测CRM的设备数量
						// If this CRM call fails, the limit check is skipped and the task carries
						// on with the cloud query.
						result = HomecaApplication.instance.getAgentFactory().getAgentWebService().getCrmList();
						if (result.getResultCode() == TaskResult.OK) {
							Map<String, Object> crmresult = (Map<String, Object>) result.getReturnData();
							@SuppressWarnings("unchecked")
							List<CrmData> data = (List<CrmData>) crmresult.get("list");
							// Counts cameras bound to each CRM product by a case-insensitive match
							// on camerabelongto. The count is added to whatever bindedcnt already
							// held. With a limit of 2, three matching cameras give 3 > 2 and the
							// task stops. The first product over its limit returns at once with
							// TOOMANYCAMERA, and no list broadcast is sent. No camera list counts
							// no cameras.
							for (CrmData crmdata : data) {
								for (CameraInfo camera : cameraList == null ? Collections.<CameraInfo>emptyList() : cameraList) {
									if (TextUtils.isEmpty(camera.getCamerabelongto()))
										continue;
									if (camera.getCamerabelongto().equalsIgnoreCase(crmdata.getCrmProductID()))
										crmdata.setBindedcnt(crmdata.getBindedcnt() + 1);
								}
								if (crmdata.getBindedcnt() > crmdata.getTerminalsLimit()) {  // 超出
									taskResult.putSerializable("RESULT", TaskResult.TOOMANYCAMERA);
									taskResult.putSerializable("INFO", crmdata);
									return taskResult;
								}
							}
						}
					}
		    		
		    		// Cloud records are fetched once for the user's name. A failed call leaves
		    		// cclist null, so the fallback states apply.
		    		result = iStorage.getCloudStateByUser(user.getUsername());
		    		if (result.getResultCode() == TaskResult.OK)
		    			cclist = (List<CloudCamera>)result.getReturnData();
	        	}

        		// Tells receivers that the list for this camera type is ready, before any
        		// per-camera status is refreshed.
        		Intent intent = new Intent("com.seldeno.homeca.intent.listret");
        		intent.putExtra("cameraType", mCameraType);
        		context.sendBroadcast(intent);
        		
        		// Marks the phase as UpdateState for the status loop that follows.
        		taskResult.putSerializable("PERCENT", CurTask.UpdateState);
        		if(cameraList != null && cameraList.size() > 0) {
    		    	for(CameraInfo cInfo : cameraList) {
    		    		// Cancelling stops the loop between cameras. RESULT is then absent,
    		    		// because it is set only after the loop.
    		    		if(isCancelled()) {
    		    			return taskResult;
    		    		}

    		    		CameraFun.getStatus(cInfo);
    		    		if (cclist != null) {
    		    			boolean found = false;
	    		    		for (CloudCamera cc : cclist) {
	    		    			// The UID is matched to camerain ignoring case, and the first
	    		    			// match ends the search. Order state 0 gives ORDERED and 1 gives
	    		    			// ACTIVE, both copying the camera strategy. Any other state gives
	    		    			// INACTIVE or UNSURPPORT by the camera's cloud support flag.
	    		    			if (cc.getUID().equalsIgnoreCase(cInfo.getCamerain())) {
	    		    				found = true;
	    		    				cInfo.setCloudAcc(cc.getUserID());
	    		    				switch (cc.getOrderState()) {
	    		    				case 0:
	    		    					cInfo.setCloudstate(CloudState.ORDERED);
	    		    					cInfo.setCameraStrategy(cc.getCameraStrategy());
	    		    					break;
	    		    				case 1:
	    		    					cInfo.setCloudstate(CloudState.ACTIVE);
	    		    					cInfo.setCameraStrategy(cc.getCameraStrategy());
	    		    					break;
	    		    				default:
	    		    					cInfo.setCloudstate(cInfo.isCloudSupport() ? CloudState.INACTIVE :CloudState.UNSURPPORT );
	    		    					break;
	    		    				}
	    		    				break;
	    		    			}
	    		    		}
	    		    		// A camera with no matching cloud record gets the same fallback as a
	    		    		// missing cclist.
	    		    		if (!found)
		    					cInfo.setCloudstate(cInfo.isCloudSupport() ? CloudState.INACTIVE :CloudState.UNSURPPORT );
	    		    	} else
    		    			cInfo.setCloudstate(cInfo.isCloudSupport() ? CloudState.INACTIVE :CloudState.UNSURPPORT );

    		    		// Shared cameras are queried again by device, which overrides the state
    		    		// set above. Here a failed query or an unknown order state gives
    		    		// UNSURPPORT whatever the support flag says.
    		    		if (cInfo.isShared()) {
    		    			result = iStorage.getCloudStateByDevice(cInfo.getCamerain());
    		    			if (result.getResultCode() == TaskResult.OK) {
    		    				CloudCamera cc = (CloudCamera)result.getReturnData();
    		    				cInfo.setCloudAcc(cc.getUserID());
			    				switch (cc.getOrderState()) {
			    				case 0:
			    					cInfo.setCloudstate(CloudState.ORDERED);
			    					cInfo.setCameraStrategy(cc.getCameraStrategy());
			    					break;
			    				case 1:
			    					cInfo.setCloudstate(CloudState.ACTIVE);
			    					cInfo.setCameraStrategy(cc.getCameraStrategy());
			    					break;
			    				default:
			    					cInfo.setCloudstate(CloudState.UNSURPPORT);
			    					break;
			    				}
    		    			} else
    		    				cInfo.setCloudstate(CloudState.UNSURPPORT);
    		    		}
    		    		
    		    		// Clears the refresh flag, then broadcasts this camera's camerain with the
    		    		// type so receivers can update that one entry.
    		    		cInfo.setRefresh(false);
    		    		Intent stateIntent = new Intent("com.seldeno.homeca.intent.stateret");
		    			stateIntent.putExtra("cameraType", mCameraType);
		    			stateIntent.putExtra("camera", cInfo.getCamerain());
		    			context.sendBroadcast(stateIntent);
    		    	}
    			}
    		    // Reached after every camera is processed, including when the list is null or
    		    // empty.
    		    taskResult.putSerializable("RESULT", TaskResult.OK);
	        }
    	} else {
    		taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT );
    	}
    	
    	return taskResult;
    }
    
    /**
     * Fixes the type to PERSONAL, the only type that runs the CRM and per-user cloud steps.
     */
    public static class GetPersonalListTask extends GetCameraListTask {
        public GetPersonalListTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
        	super(context, taskManager, taskListener, params);
        	mCameraType = CameraType.PERSONAL;
        }
    }
    
    /**
     * Fixes the type to AGENTSHARE, so the CRM check and per-user cloud query are skipped.
     */
    public static class GetAgentListTask extends GetCameraListTask {
        public GetAgentListTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
        	super(context, taskManager, taskListener, params);
        	mCameraType = CameraType.AGENTSHARE;
        }
    }
    
    /**
     * Fixes the type to DEMO, so the CRM check and per-user cloud query are skipped.
     */
    public static class GetDemoListTask extends GetCameraListTask {
        public GetDemoListTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> params) {
        	super(context, taskManager, taskListener, params);
        	mCameraType = CameraType.DEMO;
        }
    }
    
    /**
     * Phase marker stored under PERCENT. This task writes UpdateState before the status loop.
     */
    public enum CurTask {
    	GetList,
    	UpdateState,
    }
}
