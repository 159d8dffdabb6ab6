/*
 * Updates a camera's online state from a synchronous queryCameraInfo call to the current agent's
 * web service.
 */
package com.seldeno.homeca.common.services;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;

/**
 * Camera checks done outside the video screen.
 */
public class CameraFun {

	/**
	 * Asks the agent's service whether the camera is online and stores the answer in the camera's
	 * viStatus (left as it was when the query fails); returns viStatus.
	 */
	public static int getStatus(CameraInfo cameraInfo) {
		ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService()
				.queryCameraInfo(HomecaApplication.instance, new QueryCameraInfo(cameraInfo.getRealCamerain()));
		if (result.getResultCode() == TaskResult.OK) {
			WrapCameraInfo info = (WrapCameraInfo) result.getReturnData();
			// Only onlinestatus "1" means online; any other value, null included, gives
			// VI_OFFLINE.
			cameraInfo.setviStatus("1".equals(info.getOnlinestatus()) ? CameraInfo.VI_ONLINE : CameraInfo.VI_OFFLINE);
		}
		return cameraInfo.getviStatus();
	}
}
